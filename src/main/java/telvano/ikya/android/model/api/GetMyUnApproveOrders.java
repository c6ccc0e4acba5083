/*
 * Keeps the user's unapproved orders in step between the server, a local SQLite store and
 * in-memory maps used for display. getUnfulfilledOrders either reports maps already filled,
 * rebuilds them from the TelvanoUnapprovedOrders table, or downloads; download results come back
 * through handleDownloadedData, which steps from HTTP to parsing to a bulk database insert and
 * reports each outcome as a major update intent. Each stored or loaded order goes into
 * mOrderFulfillmentHashMap and into mOrdersHashmapDatewise under both its day and the ALL key,
 * with mOrderDates listing the keys in first-seen order. Editing loads an order's lines into the
 * active visit, updateOrder writes back the remainder and the decision, and sendApprovedOrders and
 * sendRejectedOrders post decisions and delete the rows the server confirms.
 */
package telvano.ikya.android.model.api;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.PowerManager;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.data.DOrder;
import telvano.ikya.android.data.DUnfulfilledOders;
import telvano.ikya.android.data.Data;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.POrderdetail;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.Reasons;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetMyUnApproveOrders extends BaseModel {

	/**
	 * Gson result of the last download; defnParseData takes it from the container and defnDbStore
	 * hands it to insertOrderDetailsBulk.
	 */
	DUnfulfilledOders JsonUnfulfilledOrders;
	private String TAG;

	/**
	 * Key in mOrdersHashmapDatewise under which every listed order is filed regardless of date;
	 * populateExistingOrders also puts it first in mOrderDates.
	 */
	public static final String ALL = "All";

	/**
	 * Container of the most recent request; the one-argument notifyProgressUpdate reads its api
	 * enum, so it must be set before that overload is used.
	 */
	private ApiExecContainer mApiExecContainer;
	/**
	 * Holds a start timestamp while a request is out, then briefly the elapsed seconds for
	 * logging, then a new start timestamp for the parse and store phase.
	 */
	private long mTimeDuration;
	/**
	 * Set by bindOrder to the outlet id of the last header it bound.
	 */
	String outlet_id;

	/**
	 * Contains Orders that are already imported in sqlite database.
	 */
	private LinkedHashMap<String, String> mExistingOrdersHashMap;

	/**
	 * Orders to list, keyed by order id in insertion order; filled by addOrderToHashmap, cleared
	 * when a new download parses, and trimmed when an order is accepted or rejected.
	 */
	private LinkedHashMap<String, OrderfulfillmentData> mOrderFulfillmentHashMap;

	/**
	 * Per-day views of the same OrderfulfillmentData objects, keyed by the text before the first
	 * space of the order date plus ALL; each inner map is keyed by order id.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>> mOrdersHashmapDatewise;

	/**
	 * True from the moment a request is sent until its HTTP result arrives; doDownloadData starts
	 * nothing while it is set.
	 */
	boolean mDownloading;
	/**
	 * Day keys in the order they were first seen; populateExistingOrders restarts it with ALL.
	 */
	private List<String> mOrderDates;

	PowerManager.WakeLock mWakeLock;

	/**
	 * Every stored header row; populateExistingOrders uses it both for the status lookup and to
	 * relist open orders.
	 */
	private final String QUERY_GET_EXISTINGORDERS = "select * from TelvanoUnapprovedOrders";

	/**
	 * Order date with a time part, reassigned per order inside insertOrderDetailsBulk and passed
	 * to each detail row.
	 */
	String mCreated;

	/**
	 * TAG is set before init, and init creates the empty maps, so later calls never find the maps
	 * null.
	 */
	public GetMyUnApproveOrders(ApplicationModel applicationModel) {
		super(applicationModel);
		TAG = this.getClass().getName().toString();
		init();
	}

	/**
	 * Drops the parsed download and replaces every map and the date list with new empty ones;
	 * returns true in every case.
	 */
	public boolean init() {

		JsonUnfulfilledOrders = null;

		mOrderFulfillmentHashMap = new LinkedHashMap<String, OrderfulfillmentData>();
		mExistingOrdersHashMap = new LinkedHashMap<String, String>();
		mOrdersHashmapDatewise = new LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>>();
		mOrderDates = new ArrayList<String>();
		return true;
	}

	/**
	 * Loads the orders, from memory if already populated, otherwise from the
	 * database.
	 */
	public boolean getUnfulfilledOrders() {
		return getUnfulfilledOrders(false);
	}

	/**
	 * Does nothing and returns false unless the user's workflow has a positive orderfulfil value.
	 * With download set it starts a web fetch; otherwise an empty map triggers a DB_TO_DOM load
	 * whose outcome arrives in handleDownloadedData, and a filled map is reported at once as
	 * OPERATION_RESULT_TRUE. True is returned only in that last case; the other paths report
	 * through intents later.
	 */
	public boolean getUnfulfilledOrders(boolean download) {
		boolean result = false;

		if (applicationModel.getGetUserInfoModel().getJsonUserInfo()
				.getUser().getWorkflow().getOrderfulfil() > 0) {
			if (download) {
				doDownloadData();
			} else {
				if (mOrderFulfillmentHashMap == null
						|| mOrderFulfillmentHashMap.size() <= 0) {
					// The container is stored so the one-argument notifyProgressUpdate has an api
					// enum to report.
					ApiExecContainer apiContainer = new ApiExecContainer();
					apiContainer.setApiEnum(Api.UNAPPROVED_ORDERS);
					apiContainer.setSubModelOperation(SubApiModelOp.DB_TO_DOM);
					mApiExecContainer = apiContainer;
					callDomFromDb(apiContainer);
				} else {
					notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Download the unfilled orders from the web and save to the database.
	 */
	public boolean doDownloadData() {

		// A request starts only when none is in flight and the api's last state is null, zero, or
		// a finished true or false; any other state makes the call a no-op. The method returns
		// false in every case, as results arrive through handleDownloadedData.
		Api apiEnum = Api.UNAPPROVED_ORDERS;

		OpStates opt = (application.ApiStateChecker()).getOpstate(apiEnum);
		if (!mDownloading && (opt == null || OpStates.ZERO_OP_STATE == opt
				|| OpStates.OPERATION_RESULT_FALSE == opt || OpStates.OPERATION_RESULT_TRUE == opt)) {
			ApiExecContainer apiContainer = new ApiExecContainer();
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.STRING);
			// The myorder=1 query parameter is part of the fixed request URL built on the domain
			// URL.
			apiContainer.setStringUrl((application.getDomainUrl())
					+ "orders/getmyunfulfilledorders?myorder=1");
			apiContainer.setStringCookie(application.getDomainCookie());
			apiContainer.setStringUserAgent("Android");
			apiContainer.setApiEnum(Api.UNAPPROVED_ORDERS);
			apiContainer.setGsonClassOfT(DUnfulfilledOders.class);
			// The container is given the current parsed object, which may be null; defnParseData
			// reads the fresh result back from the container.
			apiContainer.setGsonObject(JsonUnfulfilledOrders);
			mApiExecContainer = apiContainer;
			mTimeDuration = System.currentTimeMillis(); // to
			// log
			// time
			// taken.
			Logg.i(TAG, "GetMyUnfulfilledOrders API request started >>>>");
			// Without a network no request is made, mDownloading stays false, and
			// OPERATION_RESULT_FALSE is sent with the localized internetcheck message.
			if (application.checkNetwork()) {
				// This flag is cleared once the response has been handed to parsing, or when the
				// HTTP request fails.
				mDownloading = true;
				downloadData(apiContainer);

				// HTTP_PARAMETERS_SET is sent only after downloadData has been called with the
				// container.
				notifyProgressUpdate(apiContainer.getApiEnum(),
						OpStates.HTTP_PARAMETERS_SET);
			} else {
				String internetcheck = ApplicationModel.getContext()
						.getResources().getString(R.string.internetcheck);
				notifyProgressUpdate(apiContainer.getApiEnum(),
						OpStates.OPERATION_RESULT_FALSE, internetcheck);
			}
		}
		return false;
	}

	/**
	 * Called after each stage; the container's sub-operation says which stage finished and its
	 * sub-state whether it worked. Success moves HTTP to parse to DB storage to
	 * OPERATION_RESULT_TRUE, while a failed stage reports OPERATION_RESULT_FALSE with a message. A
	 * failed DB_TO_DOM load, meaning no open stored orders were found, falls back to a download.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {

		String exceptionMsg = "There is something wrong with the Fulfillment data, please contact Telvano Support";

		String timeoutExceptionMsg = "There is something wrong with the Fulfillment data, please contact Telvano Support";

		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		if (subop == SubApiModelOp.HTTP) {

			if (subopst == SubOpState.TRUE) {
				if (apiContainer.getResponseType() == ResponseType.STRING) {

					// Turns the start timestamp into whole elapsed seconds for the log: e.g. a
					// start at 10,000 ms and a return at 13,500 ms gives 3500 / 1000 = 3.
					mTimeDuration = (System.currentTimeMillis() - mTimeDuration) / 1000L;
					stringResponse = apiContainer.getStringResponse()
							.trim();

					Logg.i("GetMyUnApproveOrders",
							"GetMyUnApproveOrders API request returned >>>> Total time (in seconds) "
									+ mTimeDuration + "\n stringresponse : "
									+ stringResponse);

					// Restarts the timer for the parse and store phase.
					mTimeDuration = System.currentTimeMillis();
					callParseData(apiContainer);
					// Cleared only after callParseData has been called, so a second download
					// cannot begin before parsing has been handed the response.
					mDownloading = false;
				}

			} else if (SubOpState.FAIL == subopst) {
				// Clearing the flag on failure lets the next doDownloadData try again.
				mDownloading = false;

				notifyProgressUpdate(apiContainer.getApiEnum(),
						OpStates.OPERATION_RESULT_FALSE, timeoutExceptionMsg);
			}
		} else if (subop == SubApiModelOp.PARSETODOM) {

			if (subopst == SubOpState.TRUE) {
				// Storage starts only when defnParseData marked the parse TRUE, which it does only
				// for a non-null parsed object.
				callDbStore(apiContainer);
			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(apiContainer.getApiEnum(),
						OpStates.OPERATION_RESULT_FALSE, exceptionMsg);
			}

		} else if (subop == SubApiModelOp.DB_STORAGE) {
			if (subopst == SubOpState.TRUE) {
				notifyProgressUpdate(apiContainer.getApiEnum(),
						OpStates.OPERATION_RESULT_TRUE);
			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(apiContainer.getApiEnum(),
						OpStates.OPERATION_RESULT_FALSE, timeoutExceptionMsg);
			}
		} else if (subop == SubApiModelOp.DB_TO_DOM) {
			if (subopst == SubOpState.TRUE) {
				notifyProgressUpdate(Api.UNAPPROVED_ORDERS,
						OpStates.OPERATION_RESULT_TRUE);
			} else {
				// No open orders in the table means there is nothing to show locally, so the data
				// is fetched from the server instead.
				doDownloadData();
			}
		}
	}

	/**
	 * Reads the api enum from mApiExecContainer, which must already be set.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(mApiExecContainer.getApiEnum(),
				opStates, 0);

	}

	public void notifyProgressUpdate(Api apiEnum, OpStates opStates) {
		application.SendMajorUpdateIntent(apiEnum, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.UNAPPROVED_ORDERS, opStates,
				(String) object);
	}

	/**
	 * Same cast rule as the overload above, with the api enum chosen by the caller.
	 */
	public void notifyProgressUpdate(Api apiEnum, OpStates opStates,
			Object object) {
		application.SendMajorUpdateIntent(apiEnum, opStates, (String) object);
	}

	/**
	 * Returns the live map rather than a copy, so callers' changes alter this model's state.
	 */
	public LinkedHashMap<String, OrderfulfillmentData> getOrdersHashmap() {
		return mOrderFulfillmentHashMap;
	}

	/**
	 * An id that is not in the map leaves it unchanged.
	 */
	public void removeHashMapVal(String orderid) {
		if (mOrderFulfillmentHashMap != null
				&& !mOrderFulfillmentHashMap.isEmpty()
				&& mOrderFulfillmentHashMap.containsKey(orderid)) {
			mOrderFulfillmentHashMap.remove(orderid);
		}

	}

	/**
	 * startManagingCursor ties the cursor's lifecycle to the activity.
	 */
	public Cursor getRawQueryCursor(String query, Activity activity) {
		Cursor cursor = applicationModel.getDbHelper().rawQuery(query, null);
		activity.startManagingCursor(cursor);
		return cursor;
	}

	/**
	 * Binds one order header to the helper's current row; the caller must call prepareForInsert
	 * before and execute after. id, outlet_id and area_id are always bound, pjp_type receives the
	 * status, and the optional columns are bound only when non-empty, so empty values stay
	 * unbound.
	 */
	public void bindOrder(InsertHelper insertHelper, DOrder order) {
		ContentValues initialValues = new ContentValues();

		// The time part is appended unconditionally: a fordate D is stored as "D 00:00:00".
		insertHelper.bind(insertHelper.getColumnIndex("created"),
				BasicUtil.getHtmlDecodedStr(order.getFordate() + " 00:00:00"));

		insertHelper.bind(insertHelper.getColumnIndex("id"),
				BasicUtil.getHtmlDecodedStr(order.getId()));

		insertHelper.bind(insertHelper.getColumnIndex("outlet_id"),
				BasicUtil.getHtmlDecodedStr(order.getOutlet_id()));

		insertHelper.bind(insertHelper.getColumnIndex("pjp_type"),
				BasicUtil.getHtmlDecodedStr(order.getStatus()));

		insertHelper.bind(insertHelper.getColumnIndex("area_id"),
				BasicUtil.getHtmlDecodedStr(order.getArea_id()));

		if (order.getStatus() != null && order.getStatus().length() > 0) {
			insertHelper.bind(insertHelper.getColumnIndex("status"),
					BasicUtil.getHtmlDecodedStr(order.getStatus()));
		}

		if (order.getOutlet_name() != null && order.getOutlet_name().length() > 0) {
			insertHelper.bind(insertHelper.getColumnIndex("outlet_name"),
					BasicUtil.getHtmlDecodedStr(order.getOutlet_name()));
		}

		if (order.getOrderstate_id() != null && order.getOrderstate_id().length() > 0) {
			insertHelper.bind(insertHelper.getColumnIndex("orderstate_id"),
					BasicUtil.getHtmlDecodedStr(order.getOrderstate_id()));
		}

		if (order.getIs_sampling() != null && order.getIs_sampling().length() > 0) {
			insertHelper.bind(insertHelper.getColumnIndex("is_sampling"),
					BasicUtil.getHtmlDecodedStr(order.getIs_sampling()));
		}

		if (order.getWarehouse_id() != null && order.getWarehouse_id().length() > 0) {
			insertHelper.bind(insertHelper.getColumnIndex("warehouse_id"),
					BasicUtil.getHtmlDecodedStr(order.getWarehouse_id()));
		}

		// The outlet id of the last bound order is kept here.
		outlet_id = order.getOutlet_id();
	}

	/**
	 * Writes downloaded orders not yet stored and rebuilds the display lists in one transaction.
	 * populateExistingOrders(true) first reloads the stored statuses and clears the date maps, so
	 * only orders handled in this call get listed. A new order gets its header row, unless its
	 * orderstate_id is "2", and all of its detail rows; an order already stored is only listed
	 * again when its stored status is none of fulfilled, rejected or accepted.
	 */
	private void insertOrderDetailsBulk(DUnfulfilledOders myorders,
			String beat_id, String beat_name) {
		SQLiteDatabase myDb2 = applicationModel.getDbHelper()
				.getDatabase();

		InsertHelper orderHelper = new InsertHelper(myDb2,
				"TelvanoUnapprovedOrders");
		InsertHelper orderDetailHelper = new InsertHelper(myDb2,
				"TelvanoUnappervedOrdersDetails");

		populateExistingOrders();

		long startTime = System.currentTimeMillis();

		// Locking is off for the whole bulk insert and is turned back on in finally even when an
		// insert throws.
		myDb2.setLockingEnabled(false);

		// One transaction covers every row: if any insert throws, setTransactionSuccessful is
		// skipped and endTransaction rolls all rows back.
		myDb2.beginTransaction();
		try {
			if (myorders != null && myorders.getOrders() != null) {
				for (DOrder order : myorders.getOrders()) {
					// A null status means the order id is not in the local table yet.
					String existingOrderStatus = mExistingOrdersHashMap.get(order
							.getId());
					if (order != null && order.getOutlet_id() != null && existingOrderStatus == null) {

						// "2" is the orderstate_id updateOrder gives accepted orders; such orders
						// get no header row and are not listed, but their detail rows are still
						// written below.
						if (!"2".equalsIgnoreCase(order.getOrderstate_id())) {
							orderHelper.prepareForInsert();
							bindOrder(orderHelper, order);
							orderHelper.execute();
							addOrderToHashmap(order);
						}

						// Detail rows need a full timestamp: a bare date D becomes "D 00:00:00",
						// while a value already containing a space is kept as is.
						mCreated = order.getFordate();
						if (mCreated.indexOf(" ") == -1)
							mCreated += " 00:00:00";
						// Each line is bound by the last-order-details model with the order's
						// outlet, date, sampling flag and warehouse.
						for (POrderdetail orderDetail : order.getOrderdetail()) {
							orderDetailHelper.prepareForInsert();
							applicationModel
									.getLastOrderDetailsModel()
									.bindOrderdetail(orderDetailHelper,
											orderDetail, order.getOutlet_id(),
											mCreated, order.getIs_sampling(),
											order.getWarehouse_id());
							orderDetailHelper.execute();
						}
					} else if (existingOrderStatus != null && !existingOrderStatus.equalsIgnoreCase("fulfilled")
							&& !existingOrderStatus.equalsIgnoreCase("rejected")
						&& !existingOrderStatus.equalsIgnoreCase("accepted")) {
						// An order already stored and still open is listed again without rewriting
						// any rows.
						addOrderToHashmap(order);
					}
				}
			}

			// Reached only if every insert succeeded; endTransaction then commits.
			myDb2.setTransactionSuccessful();

		} finally {
			myDb2.endTransaction();
			myDb2.setLockingEnabled(true);

			orderHelper.close();
			orderDetailHelper.close();
		}
	}

	private void addOrderToHashmap(DOrder order) {
		// The order date keeps any time part it has; the key is the text before the first space.
		String created = order.getFordate();
		// A bare date gets the same " 00:00:00" suffix that bindOrder appends, so the part before
		// the first space is the day key.
		if (created.indexOf(" ") == -1)
			created += " 00:00:00";
		// e.g. "D 10:15:00" gives the day key D.
		String date = created.substring(0, created.indexOf(" "));
		OrderfulfillmentData ofd  = new OrderfulfillmentData();
		ofd.setOrderDate(created);
		ofd.setOrderId(order.getId());
		ofd.setOutletId(order.getOutlet_id());
		ofd.setOutletName(order.getOutlet_name());
		ofd.setAreaId(order.getArea_id());
		ofd.setOrderStateId(order.getOrderstate_id());
		ofd.setSampling(order.getIs_sampling());
		ofd.setWarehouseId(order.getWarehouse_id());
		// Replaces any entry with the same order id.
		mOrderFulfillmentHashMap.put(order.getId(), ofd);

		// The day is added to mOrderDates only before its map exists, which addOrderDatewise
		// creates next, so each day appears once.
		if (mOrdersHashmapDatewise.get(date) == null) {
			mOrderDates.add(date);
		}

		// Each order is filed under ALL and under its own day; both maps hold the same object, so
		// a later change to it shows in both.
		addOrderDatewise(ALL, ofd);
		addOrderDatewise(date, ofd);
	}

	/**
	 * Creates the inner map on first use; putting an order id already present replaces its value
	 * but keeps its place in the iteration order.
	 */
	private void addOrderDatewise(String date, OrderfulfillmentData ofd) {
		LinkedHashMap<String, OrderfulfillmentData> orders = mOrdersHashmapDatewise
				.get(date);
		if (orders == null) {
			orders = new LinkedHashMap<String, OrderfulfillmentData>();
		}
		orders.put(ofd.getOrderId(), ofd);
		mOrdersHashmapDatewise.put(date, orders);
	}

	/**
	 * Takes the object Gson parsed into the container. A non-null result clears
	 * mOrderFulfillmentHashMap so the following store rebuilds it from scratch, while a null
	 * result marks the stage FAIL. CACHESTORE_FINISHED is sent in every case, also for other api
	 * enums.
	 */
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

		if (apiContainer.getApiEnum() == Api.UNAPPROVED_ORDERS) {
			JsonUnfulfilledOrders = (DUnfulfilledOders) apiContainer
					.getGsonObject();

			if (JsonUnfulfilledOrders != null) {
				// clear existing hashmap
				mOrderFulfillmentHashMap.clear();
				apiContainer.setSubOpState(SubOpState.TRUE);
			} else {
				apiContainer.setSubOpState(SubOpState.FAIL);
			}
		}
		notifyProgressUpdate(apiContainer.getApiEnum(),
				OpStates.CACHESTORE_FINISHED);
	}

	/**
	 * No file caching is used; both file hooks return null.
	 */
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

		// The stage is set to DB_STORAGE before writing, so the callback routes the outcome to the
		// storage branch.
		apiContainer.setSubModelOperation(SubApiModelOp.DB_STORAGE);

		if (apiContainer.getApiEnum() == Api.UNAPPROVED_ORDERS) {
			insertOrderDetailsBulk(this.JsonUnfulfilledOrders, "", "");
		}

	}

	/**
	 * Rebuilds the lists from the table, listing every stored order whose status is neither
	 * fulfilled nor rejected; an empty map afterwards marks FAIL, which handleDownloadedData turns
	 * into a download.
	 */
	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		apiContainer.setSubOpState(SubOpState.TRUE);
		populateExistingOrders(false);
		if (mOrderFulfillmentHashMap.size() == 0)
			apiContainer.setSubOpState(SubOpState.FAIL);
		return apiContainer;
	}

	/**
	 * Builds closing-stock rows for one order's lines from TelvanoUnfulfilledOrderDetails,
	 * returning an empty list when product info is not loaded yet. Each row gets the product name,
	 * the available inventory in the line's warehouse, the line amount as price and the ordered
	 * quantity as the entered value.
	 */
	public List<ClosingStockData> getOutletsData(String orderId,
			String outletId, String areaId) {
		List<ClosingStockData> idNameHashMap = new ArrayList<ClosingStockData>();
		if (applicationModel.getProductInfoApiModel().getProductInfo() == null) {
			Logg.d(TAG, "Product still not downloaded");
		} else {
			String query = "select skunit_id, quantity, amount,warehouse_id from TelvanoUnfulfilledOrderDetails " +
					"where outlet_id=? AND order_id=?;";

			Cursor cursor = applicationModel.getDbHelper().rawQuery(query,
					new String[] { String.valueOf(outletId), String.valueOf(orderId) });

			// skunit_id and quantity are read by position, the other two columns by name.
			while (cursor.moveToNext()) {

				String skunitId = cursor.getString(0);
				String quantity = cursor.getString(1);
				String price = cursor.getString(cursor.getColumnIndex("amount"));
				String warehouseId = cursor.getString(cursor.getColumnIndex("warehouse_id"));

				// Fall back to the active visit's warehouse when the order line has none.
				if (warehouseId == null
						|| warehouseId.equalsIgnoreCase("")) {

					// This fallback reads the active visit, so a visit must be active when a line
					// has no warehouse.
					warehouseId = applicationModel.getVisitsModel()
							.getActiveVisitData().getWarehouseId();
				}
				String availableQty = null;

				// The warehouse id's map is checked before the lookup.
				if (applicationModel.getProductInfoApiModel().getProductInfo() != null &&
						applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId)
								!= null &&
						applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId).get(skunitId)
						!= null)
						availableQty = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId).get(skunitId).getSkunit().getAvailableinventory();

				// Product info was checked non-null at the top, so the name lookup runs only when
				// it is loaded.
				String skuName = applicationModel.getProductInfoApiModel().getProductInfo().getProductName(skunitId);

				// An unknown stock level becomes an empty string before NumberUtils.parseInt.
				if (availableQty == null)
					availableQty = "";

				ClosingStockData csd = new ClosingStockData(skuName, NumberUtils.parseInt(availableQty));

				csd.setSkuId(skunitId);
				csd.setPrice(NumberUtils.parseDouble(price));
				csd.setEnteredVal(quantity);

				idNameHashMap.add(csd);
			}
		}
		return idNameHashMap;
	}

	/**
	 * Starts a background task with the three ids as parameters.
	 */
	public void populateSkunitsAsync(String orderId, String outletId, String areaId) {
		new PopulateSkunitsAsyncTask().execute(orderId, outletId, areaId);
	}

	/**
	 * Sleeps one second off the main thread when given at least three params, then onPostExecute
	 * sends a REFRESH_VIEW update for PRODUCT_DISPLAY on the main thread.
	 */
	private class PopulateSkunitsAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			notifyProgressUpdate(Api.PRODUCT_DISPLAY, OpStates.REFRESH_VIEW);
		}

		@Override
		protected Void doInBackground(String... params) {
			if (params.length >= 3) {
				String orderId = null;
				String outletId = null;
				String areaId = null;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				orderId = params[0];
				outletId = params[1];
				areaId = params[2];
			}
			return null;
		}
	}

	/**
	 * Loads one stored order's lines into the active visit as PPSkunits keyed by sku id, and
	 * records each original quantity so updateOrderFromDisplay can later compare edits against it.
	 * Quantity split, price, pack size, MRP and stock come from the order's warehouse product map.
	 * Returns false in every path, including the early exit when no warehouse can be found.
	 */
	public boolean populateSkunits(String orderId, String outletId, String areaId) {
		if (applicationModel.getProductInfoApiModel().getProductInfo() == null) {
			Logg.d(TAG, "Product still not downloaded");
		} else {
			int qtyInCases = NumberUtils
					.parseInt(applicationModel.getGetCompanyInfoModel()
							.getqtyincases());
			boolean isQuantityInDecimal = applicationModel
					.getGetCompanyInfoModel().isQuantityInDecimal();
			CategorizedProducts categorizedProducts = applicationModel
					.getProductInfoApiModel().getProductInfo();
			WareHouse house = categorizedProducts
					.getAreawiseWareHouseHashMap().get(areaId);

			// The warehouse comes from the first detail row of the order; if none or empty, the
			// active visit's warehouse is used, and if that is empty too the method stops.
			String queryWarehouseID = "select warehouse_id from TelvanoUnappervedOrdersDetails where order_id=?";
			String warehouseID = null;
			Cursor warehouseCursor = applicationModel.getDbHelper().rawQuery(queryWarehouseID,
					new String[] { String.valueOf(orderId) });
			if (warehouseCursor != null) {
				if (warehouseCursor.moveToFirst()) {
					warehouseID = warehouseCursor.getString(0);
				}
				warehouseCursor.close();
			}
			Logg.i(TAG, "Warehouse_Id=" + warehouseID);

			if (warehouseID == null || warehouseID.equalsIgnoreCase("")) {
				warehouseID = applicationModel.getVisitsModel()
						.getActiveVisitData().getWarehouseId();
				if (warehouseID == null || warehouseID.equalsIgnoreCase("")) {
					Logg.e(TAG, "Warehouse is not assigned to the user");
					return false;
				}
			}
			HashMap<String, Product> warehouseProducts = applicationModel
					.getProductInfoApiModel().getProductInfo()
					.getWarehouseProductHashMap(warehouseID);

			String query = "select skunit_id, quantity, amount,discount,is_sampling,is_Free from TelvanoUnappervedOrdersDetails " +
					"where outlet_id=? AND order_id=?;";
			Cursor cursor = applicationModel.getDbHelper().rawQuery(query,
					new String[] { String.valueOf(outletId), String.valueOf(orderId) });
			while (cursor.moveToNext()) {
				String skunitId = cursor.getString(0);
				String quantity = cursor.getString(1);


				String price = cursor.getString(cursor.getColumnIndex("amount"));

				String discount = cursor.getString(cursor.getColumnIndex("discount"));
				String isSampling = cursor.getString(cursor.getColumnIndex("is_sampling"));
				String isFree=cursor.getString(cursor.getColumnIndex("is_Free"));

				// Free and sampled items are not shown as editable order lines.
				double skuPrice = NumberUtils.parseDouble(price)/NumberUtils.parseDouble(quantity);
				// The unit price is amount over quantity: e.g. amount 50 and quantity 10 give 5.0,
				// and with a free-sku price of 5 and is_sampling "0" the line is skipped.
				double freeSkuPrice= NumberUtils.parseDouble(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice());
				if((freeSkuPrice==skuPrice && isSampling.equalsIgnoreCase("0"))||(isFree.equalsIgnoreCase("1") && isSampling.equalsIgnoreCase("1")))
					continue;

				PPSkunit skunit = new PPSkunit();

				String skuName = applicationModel.getProductInfoApiModel().getProductInfo().getProductName(skunitId);
				skunit.setId(skunitId);
				skunit.setName(skuName);
				// Skus missing from the warehouse map are still added, but only with id and name;
				// quantity, price and discount stay unset.
				Product warehouseProduct = warehouseProducts != null ? warehouseProducts.get(skunitId) : null;
				if (warehouseProduct != null) {
					PPSkunit warehouseSkunit = warehouseProduct.getSkunit();

					// Cases and units are split by the warehouse pack size and the company's
					// quantity-in-cases setting.
					setSkunitQuantity(skunit, quantity, qtyInCases,
							NumberUtils.parseInt(warehouseSkunit.getUnitspercase()), isQuantityInDecimal);

					skunit.setPrice(warehouseSkunit.getPrice());

					skunit.setUnitspercase(warehouseSkunit.getUnitspercase());
					skunit.setMrp(warehouseSkunit.getMrp());
					skunit.setAvailableinventory(warehouseSkunit
							.getAvailableinventory());

					skunit.setTransactionInMrp(applicationModel
							.getGetCompanyInfoModel().isTransactioninmrp() ? 1 : 0);

					skunit.setDiscountType(2);

					// The stored discount becomes a percentage of the warehouse price: e.g.
					// discount 5 on price 50 gives 10.0, stored as the string "10.0".
					double discountPercent = (NumberUtils.parseDouble(discount) / NumberUtils
							.parseDouble(warehouseSkunit.getPrice())) * 100;

					skunit.setDiscount(discountPercent + "");
				}

				// got order data
				applicationModel.getVisitsModel().getActiveVisitData()
						.getModifiedProductsHashmap().put(skunitId, skunit);

				// Both maps are keyed by sku id, so when a sku appears on two lines the last one
				// read wins.
				applicationModel.getVisitsModel().getActiveVisitData()
						.getOriginalOrderQuantity().put(skunitId, quantity);
			}

			if (cursor != null) {
				cursor.close();
			}
			// Runs once after all lines are loaded, so schemes are worked out on the complete
			// order.
			applicationModel.getVisitsModel().getActiveVisitData()
					.setSchemeDiscountVisibility();
			applicationModel.getVisitsModel().getActiveVisitData().setCalculateSchemes(true);
		}
		return false;
	}

	/**
	 * Set cases, unit and quantity in the given skunit.
	 */
	private void setSkunitQuantity(PPSkunit skunit, String quantityStr,
										int qtyInCases, int unitsPercase, boolean isQuantityInDecimal) {
		// Splits the quantity into whole cases and leftover units: e.g. 25 with 12 per case gives
		// 2 cases and 1 unit. qtyInCases picks the fields filled: 0 both, 1 cases only, 2 units
		// only holding the whole quantity; any other value leaves cases and units as they were.
		// With a pack size of 0 a positive quantity divides to Infinity and the modulo gives NaN,
		// which the int casts turn into Integer.MAX_VALUE cases and 0 units.
		double cases;
		double units;
		double quantity = NumberUtils.parseDouble(quantityStr);
		cases = (int) (quantity / unitsPercase);
		units = (int) (quantity % unitsPercase);
		String quantityText = "" + (int) quantity;
		// Decimal mode shows two decimal places; otherwise the fraction is dropped, e.g. 2.75
		// shows as 2.
		if (isQuantityInDecimal)
			quantityText = NumberUtils.roundOff(quantity, 2);

		skunit.setQuantity(quantityText);

		String casesStr = "" + (int) cases;
		String unitsStr = "" + (int) units;
		switch (qtyInCases) {
			case 0: // enable both
				skunit.setUnits(unitsStr);
				skunit.setCases(casesStr);
				break;
			case 1: // enable case only
				skunit.setCases(casesStr);
				skunit.setUnits("");
				break;
			case 2: // enable unit only
				skunit.setCases("");

				skunit.setUnits(quantityText);
				break;
			default:
				break;
		}
		return;
	}

	/**
	 * The status lookup alone is refreshed here, for use before a bulk insert; no orders are
	 * listed.
	 */
	private void populateExistingOrders() {
		populateExistingOrders(true);
	}

	private void populateExistingOrders(boolean onlyOrderStatus) {
		// clear existing hashmap
		mOrderDates.clear();
		mOrdersHashmapDatewise.clear();
		mOrderDates.add(ALL);
		mExistingOrdersHashMap.clear();

		String orderId;
		String status;
		String outletId;
		String outletName;
		String areaId;
		String sampling;
		String orderDate;

		Cursor c = application.getRawQueryCursor(QUERY_GET_EXISTINGORDERS);

		if (c != null) {
			while (c.moveToNext()) {
				int columnIndex = c.getColumnIndex("status");
				status = c.getString(columnIndex);

				columnIndex = c.getColumnIndex("id");
				orderId = c.getString(columnIndex);

				columnIndex = c.getColumnIndex("area_id");
				areaId = c.getString(columnIndex);

				columnIndex = c.getColumnIndex("outlet_id");
				outletId = c.getString(columnIndex);

				columnIndex = c.getColumnIndex("outlet_name");
				outletName = c.getString(columnIndex);

				columnIndex = c.getColumnIndex("created");
				orderDate = c.getString(columnIndex);

				columnIndex = c.getColumnIndex("is_sampling");
				sampling = c.getString(columnIndex);

				String warehouse_id = c.getString(c.getColumnIndex("warehouse_id"));


				// Every row's status is recorded, fulfilled and rejected included, so
				// insertOrderDetailsBulk can skip any order already stored.
				mExistingOrdersHashMap.put(orderId, status);
				// Unlike insertOrderDetailsBulk, accepted orders stay listed here; a null status
				// keeps the row out.
				if (!onlyOrderStatus && status != null && !status.equalsIgnoreCase("fulfilled")
						&& !status.equalsIgnoreCase("rejected")) {
					DOrder order = new DOrder();
					order.setStatus(status);
					order.setId(orderId);
					order.setOutlet_id(outletId);
					order.setWarehouse_id(warehouse_id);
					order.setOutlet_name(outletName);
					order.setArea_id(areaId);
					// The stored created value already has a time part, which addOrderToHashmap
					// keeps.
					order.setFordate(orderDate);
					order.setIs_sampling(sampling);
					addOrderToHashmap(order);
				}
			}
			c.close();
		}
	}

	public void updateOrder(String orderId, String status, String billNo,
									String invoiceId, int is_edited) {

			// Saves the edited quantities first through updateOrderFromDisplay, then stores the
			// decision. accepted, in any case, maps to orderstate_id 2 and any other status to 3.
			// Only an exact lower-case "accepted" also drops the order from
			// mOrderFulfillmentHashMap and copies pjp_type and state to TelvanoLastOrderMain; the
			// new state id is then written into the listed order.
			NewVisit visitData = applicationModel.getVisitsModel()
					.getActiveVisitData();

			updateOrderFromDisplay(orderId, visitData.getModifiedProductsHashmap(),
					visitData.getOriginalOrderQuantity());

			int orderStateId = 3;

			if (status.equalsIgnoreCase("accepted")) {
				orderStateId = 2;
			}

			ContentValues values = new ContentValues();
			values.put("id", orderId);
			values.put("status", status);
			values.put("billno", billNo);
			values.put("invoiceid", invoiceId);
			values.put("is_edited", is_edited);
			values.put("orderstate_id", orderStateId);

			applicationModel.getDbHelper().update("TelvanoUnapprovedOrders", values, "id=?",
					new String[] { String.valueOf(orderId) });


		if(status.equals("accepted")) {
			mOrderFulfillmentHashMap.remove(orderId);
			ContentValues values1 = new ContentValues();
			values1.put("pjp_type", status);
			values1.put("orderstate_id", orderStateId);
			applicationModel.getDbHelper().update("TelvanoLastOrderMain", values1, "id=?",
					new String[] { String.valueOf(orderId) });
		}

			updateOrderInDisplay(orderId, orderStateId+"");
	}

	public void updateOrder(String orderId, String status) {

		// rejected, in any case, maps to orderstate_id 4 and any other status to 3; only an exact
		// lower-case "rejected" removes the order from the map, and the date maps are left as they
		// are.
		int orderStateId = 3;

		if (status.equalsIgnoreCase("rejected")) {
			orderStateId = 4;
		}

		ContentValues values = new ContentValues();
		values.put("id", orderId);
		values.put("status", status);
		values.put("orderstate_id", orderStateId);

		applicationModel.getDbHelper().update("TelvanoUnapprovedOrders", values, "id=?",
				new String[] { String.valueOf(orderId) });

		if(status.equals("rejected")) mOrderFulfillmentHashMap.remove(orderId);
	}

	public void sendApprovedOrders() {
		// Posts every accepted, unedited order id with a fixed comment as multipart fields
		// data[i][orderId] and data[i][comment], i counting from 0; an empty cursor still sends a
		// request with no fields. The HTTP call blocks the calling thread, which on Android must
		// not be the main thread. When the response's result is "true", each order id listed in
		// its data is deleted locally with its details; parse and I/O failures are printed and the
		// rows stay.
		Cursor c = application
				.getRawQueryCursor("select * from TelvanoUnapprovedOrders where status='accepted' AND is_edited=0;");

		if (c != null) {

			HttpClient httpClient = new DefaultHttpClient();
			String url = application.getDomainUrl()
					+ "orders/acceptorder";
			Logg.d(TAG, "Post request: " + url);
			HttpPost post = new HttpPost(url);

			post.setHeader("Cookie", application.getDomainCookie());
			post.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname
					+ " Android");

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			int count = 0;
			while (c.moveToNext()) {
				String key = "data[" + count + "][orderId]";
				String orderId = c.getString(c.getColumnIndex("id"));
				try {
					reqEntity.addPart(key, new StringBody(orderId));
					Logg.d(TAG, "data[" + count + "][orderId] : " + orderId);

					reqEntity.addPart("data[" + count + "]" + "[comment]",
							new StringBody("Accepted  from mobile"));
					Logg.d(TAG, "data[" + count + "][comment]: "
							+ "Accepted from mobile");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				count++;
			}

			post.setEntity(reqEntity);

			try {

				HttpResponse responsePost = httpClient.execute(post);
				HttpEntity resEntity = responsePost.getEntity();
				if (resEntity != null) {
					String response = EntityUtils.toString(resEntity);
					Logg.i(TAG, response);

					Gson gsonParser = new Gson();

					try {
						Reasons jsonResp = gsonParser.fromJson(response,
								Reasons.class);

						if (jsonResp != null && jsonResp.getresult() != null) {
							if (jsonResp.getresult().equalsIgnoreCase("true")) {
								Logg.i(TAG, "approved order order, Result: "
										+ jsonResp.getResult() + ", Response: "
										+ jsonResp.getReason());

								for (Data data : jsonResp.getData()) {
									Logg.d(TAG, "approved Order: orderId"
											+ data.getOrderId());

									deleteFulfilledOrder(data.getOrderId());
								}
							}
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

	}

	public void sendRejectedOrders() {
		// Same flow for rejected orders, posted to the same acceptorder path but with fields
		// data[order_id][i]; the response is read as PostBasicResponse and each id in its
		// rejected-order list is deleted locally.
		Cursor c = application
				.getRawQueryCursor("select * from TelvanoUnapprovedOrders where status='rejected';");

		if (c != null) {

			HttpClient httpClient = new DefaultHttpClient();
			String url = application.getDomainUrl()
					+ "orders/acceptorder";
			Logg.d(TAG, "Post request: " + url);
			HttpPost post = new HttpPost(url);

			post.setHeader("Cookie", application.getDomainCookie());
			post.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname
					+ " Android");

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			int count = 0;
			while (c.moveToNext()) {
				String key = "data[order_id][" + count + "]";
				String orderId = c.getString(c.getColumnIndex("id"));
				try {
					reqEntity.addPart(key, new StringBody(orderId));
					Logg.d(TAG, "data[" + "orderId][" + count + "] : "
							+ orderId);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				count++;
			}

			post.setEntity(reqEntity);

			try {
				HttpResponse responsePost = httpClient.execute(post);
				HttpEntity resEntity = responsePost.getEntity();
				if (resEntity != null) {
					String response = EntityUtils.toString(resEntity);
					Logg.i(TAG, response);

					Gson gsonParser = new Gson();

					try {
						PostBasicResponse jsonResp = gsonParser.fromJson(
								response, PostBasicResponse.class);

						if (jsonResp != null && jsonResp.getResult1()) {
							Logg.i(TAG, "rejected order order, Result: "
									+ jsonResp.getResult1());

							for (String data : jsonResp.getData()
									.getRejectedOrder()) {
								Logg.d(TAG, "Rejected  Order: orderId"
										+ data);

								deleteFulfilledOrder(data);
							}
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

	}

	/**
	 * Removes the header and detail rows only; the in-memory maps are not changed.
	 */
	public void deleteFulfilledOrder(String orderId) {
		applicationModel.getDbHelper().delete("TelvanoUnapprovedOrders", "id=?",
				new String[] { String.valueOf(orderId) });

		applicationModel.getDbHelper().delete("TelvanoUnappervedOrdersDetails", "order_id=?",
				new String[] { String.valueOf(orderId) });

	}

	/**
	 * Returns the live list, ALL first after any rebuild.
	 */
	public List<String> getOrderDates() {
		return mOrderDates;
	}

	/**
	 * Null for a day with no listed orders.
	 */
	public LinkedHashMap<String, OrderfulfillmentData> getOrdersForDate(String date) {
		return mOrdersHashmapDatewise.get(date);
	}

	/**
	 * @return the ordersHashmapDatewise
	 */
	public LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>> getOrdersDatewise() {
		return mOrdersHashmapDatewise;
	}

	/**
	 * Drops an order from the ALL map and its day map, and from the beat-wise outlet model. If
	 * this model has no ALL map, the tasks model's is used, and each resulting map is put into
	 * both models' date-wise maps so they share it. mOrderFulfillmentHashMap is not changed.
	 */
	public void removeOrderFromDisplay(String orderId) {
		LinkedHashMap<String, OrderfulfillmentData> allDateOrders = applicationModel
				.getMyUnApproveOrdersModel().getOrdersForDate(ALL);
		applicationModel.getBeatWiseOutletModel().removeHashMapVal(orderId);
		if (allDateOrders == null) {
			allDateOrders = applicationModel.getTasksModel().getOrdersForDate(
					ALL);
		}

		OrderfulfillmentData fulfilledOrder = allDateOrders.get(orderId);
		if (fulfilledOrder != null) {
			String date = fulfilledOrder.getOrderDate();
			// e.g. "D 00:00:00" gives the day key D, matching the key addOrderToHashmap used.
			date = date.substring(0, date.indexOf(" "));
			allDateOrders.remove(orderId);
			applicationModel.getMyUnApproveOrdersModel().getOrdersDatewise()
					.put(ALL, allDateOrders);
			applicationModel.getTasksModel().getOrdersDatewise()
					.put(ALL, allDateOrders);

			LinkedHashMap<String, OrderfulfillmentData> dateOrder = applicationModel
					.getMyUnApproveOrdersModel().getOrdersForDate(date);
			if (dateOrder == null) {
				dateOrder = applicationModel.getTasksModel().getOrdersForDate(
						date);
			}
			// addOrderToHashmap files each order under ALL and its day, so an order found in this
			// model's ALL map also has a day map here.
			dateOrder.remove(orderId);
			applicationModel.getMyUnApproveOrdersModel().getOrdersDatewise()
					.put(date, dateOrder);
			applicationModel.getTasksModel().getOrdersDatewise()
					.put(date, dateOrder);
		}
	}

	/**
	 * Sets a new orderstate_id on a listed order in the ALL map and its day map, borrowing the
	 * tasks model's maps when this model has none, then stores the maps in both models. Both maps
	 * hold the same object when it came from addOrderToHashmap, so the second set writes the same
	 * value again.
	 */
	public void updateOrderInDisplay(String orderId, String orderStateId) {
		LinkedHashMap<String, OrderfulfillmentData> allDateOrders = applicationModel
				.getMyUnApproveOrdersModel().getOrdersForDate(ALL);
		if (allDateOrders == null) {
			allDateOrders = applicationModel.getTasksModel().getOrdersForDate(
					ALL);
		}

		OrderfulfillmentData fulfilledOrder = allDateOrders.get(orderId);
		if (fulfilledOrder != null) {
			String date = fulfilledOrder.getOrderDate();
			date = date.substring(0, date.indexOf(" "));
			fulfilledOrder.setOrderStateId(orderStateId);
			allDateOrders.put(orderId, fulfilledOrder);
			applicationModel.getMyUnApproveOrdersModel().getOrdersDatewise()
					.put(ALL, allDateOrders);
			applicationModel.getTasksModel().getOrdersDatewise()
					.put(ALL, allDateOrders);

			LinkedHashMap<String, OrderfulfillmentData> dateOrder = applicationModel
					.getMyUnApproveOrdersModel().getOrdersForDate(date);
			if (dateOrder == null) {
				dateOrder = applicationModel.getTasksModel().getOrdersForDate(
						date);
			}
			OrderfulfillmentData order = dateOrder.get(orderId);
			order.setOrderStateId(orderStateId);
			dateOrder.put(orderId, order);
			applicationModel.getMyUnApproveOrdersModel().getOrdersDatewise()
					.put(date, dateOrder);
			applicationModel.getTasksModel().getOrdersDatewise()
					.put(date, dateOrder);
		}
	}

	public boolean hasFulfilledOrdersToSync() {
		// True only when the count of fulfilled, unedited rows in TelvanoUnfulfilledOrders is at
		// least one; a null cursor or an empty result gives false.
		boolean hasUnfulfilledOrdersToSync = false;
		int fulfilledOrdersCount = 0;

		Cursor c = application
				.getRawQueryCursor("select count(*) from TelvanoUnfulfilledOrders where status='fulfilled' AND is_edited=0;");
		if (c != null) {
			if (c.moveToFirst()) {
				fulfilledOrdersCount = c.getInt(0);
			}

			if (c != null)
				c.close();

			if (fulfilledOrdersCount > 0) {
				hasUnfulfilledOrdersToSync = true;
			}
		}
		return hasUnfulfilledOrdersToSync;
	}

	public int updateOrderFromDisplay(String orderId,
									   HashMap<String, PPSkunit> modifiedProductsHashmap,
									   HashMap<String, String> originalOrderQuantity) {
		// Works out what is left of an order after editing and returns the number of skus still
		// pending. e.g. original 10 edited to 6 leaves 4 and counts; edited to 12 leaves 0 and
		// does not count; a sku not edited at all keeps its whole quantity and counts. With
		// nothing pending the order leaves the display and no rows change; otherwise its detail
		// rows are replaced by the pending lines, priced from the visit's warehouse.
		String selectedWarehouseId = applicationModel.getVisitsModel()
				.getActiveVisitData().getWarehouseId();
		String outletId = applicationModel.getVisitsModel()
				.getActiveVisitData().getOutletId();
		HashMap<String, Product> warehouseProducts = null;
		List<POrderdetail> finalOrderItems = new ArrayList<POrderdetail>();
		int pendingOrderItems = 0;
		HashMap<String, String> pendingSkus = new HashMap<String, String>();
		// Seeds every edited sku with its edited quantity; the next loop overwrites the skus of
		// the original order with their remainder, so skus added during editing keep their edited
		// quantity.
		for (Map.Entry<String, PPSkunit> editedSkuItem: modifiedProductsHashmap.entrySet()) {
			pendingSkus.put(editedSkuItem.getKey(), editedSkuItem.getValue().getQuantity());
		}
		for (Map.Entry<String, String> skuQuantity: originalOrderQuantity.entrySet()) {
			String skunitId = skuQuantity.getKey();
			double originalQuantity = NumberUtils.parseDouble(skuQuantity.getValue());
			PPSkunit editedSku = modifiedProductsHashmap.get(skunitId);
			double pendingQuantity = 0;
			if (editedSku != null) {
				double editedQuantity = NumberUtils.parseDouble(editedSku.getQuantity());
				pendingQuantity = originalQuantity - editedQuantity;
				if (pendingQuantity > 0) {
					pendingOrderItems += 1;
				} else {
					pendingQuantity = 0;
				}
			} else {
				// A sku that was in the original order but not edited counts as fully pending.
				pendingQuantity = originalQuantity;
				pendingOrderItems += 1;
			}
			// The remainder is stored as rounded text, which becomes the line quantity below.
			pendingSkus.put(skunitId, NumberUtils.roundOff(pendingQuantity));
		}
		if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
			warehouseProducts = applicationModel
					.getProductInfoApiModel().getProductInfo()
					.getWarehouseProductHashMap(selectedWarehouseId);
		}
		if (pendingOrderItems == 0) {
			removeOrderFromDisplay(orderId);
		} else {
			// Lines are built only when the warehouse products are known; with none, the list
			// stays empty and updateOrderItems only deletes.
			if (warehouseProducts != null) {
				for (Map.Entry<String, String> pendingSkuItem: pendingSkus.entrySet()) {
					// The amount stays "1" when the sku is not found in the warehouse.
					Product product = warehouseProducts.get(pendingSkuItem.getKey());
                    PPSkunit skunit = null;
                    if (product != null) {
                        skunit = product.getSkunit();
                    }
					String amountStr = "1";
					if (skunit != null) {
						// e.g. price 12.5 times a pending quantity of 4 gives an amount of 50.
						double amount = NumberUtils.parseDouble(skunit.getPrice()) * NumberUtils.parseDouble(pendingSkuItem.getValue());
						amountStr = NumberUtils.roundOff(amount);
					}
					POrderdetail orderdetail = new POrderdetail();
					orderdetail.setOrder_id(orderId);
					orderdetail.setQuantity(pendingSkuItem.getValue());
					orderdetail.setSkunit_id(pendingSkuItem.getKey());
					orderdetail.setId("");
					orderdetail.setAmount(amountStr);
					finalOrderItems.add(orderdetail);
				}
			}
			// The rewritten lines carry the current time, not the original order date.
			String created = DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss");
			// update order items
			updateOrderItems(outletId, orderId, finalOrderItems, created);
		}
		return pendingOrderItems;
	}

	/**
	 * Replaces the order's lines in both TelvanoUnappervedOrdersDetails and
	 * TelvanoLastOrderDetail. The deletes are separate calls made before the transaction begins,
	 * so only the inserts are rolled back if one throws. Each line is bound with sampling "0" and
	 * an empty warehouse id.
	 */
	private void updateOrderItems(String outletId, String orderId, List<POrderdetail> orderItems, String created) {
		applicationModel.getDbHelper().delete("TelvanoUnappervedOrdersDetails", "order_id=?",
				new String[] { String.valueOf(orderId) });
		applicationModel.getDbHelper().delete("TelvanoLastOrderDetail", "order_id=?",
				new String[] { String.valueOf(orderId) });

		SQLiteDatabase db = applicationModel
				.getDbHelper().getDatabase();

		InsertHelper orderDetailHelper = new InsertHelper(db,
				"TelvanoUnappervedOrdersDetails");
		InsertHelper lastOrderDetailHelper = new InsertHelper(db,"TelvanoLastOrderDetail");

		long startTime = System.currentTimeMillis();
		db.setLockingEnabled(false);
		db.beginTransaction();
		try {
			// A bare date gets " 00:00:00" so each row has a full timestamp.
			if (created.indexOf(" ")==-1)
				created+=" 00:00:00";

			for (POrderdetail orderDetail: orderItems) {
				// Lines whose orderstate_id is "2" are written to neither table.
				if (!"2".equalsIgnoreCase(orderDetail.getOrderstate_id())) {
					orderDetailHelper.prepareForInsert();
					applicationModel.getLastOrderDetailsModel().bindOrderdetail(
							orderDetailHelper, orderDetail, outletId, created,
							"0", "");
					orderDetailHelper.execute();

					lastOrderDetailHelper.prepareForInsert();
					applicationModel
							.getLastOrderDetailsModel()
							.bindOrderdetail(lastOrderDetailHelper,
									orderDetail, outletId, created,
									"0", "");
					lastOrderDetailHelper.execute();
				}
			}
			// Reached only if every insert succeeded; endTransaction then commits, and finally
			// restores locking and closes both helpers.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.setLockingEnabled(true);
			orderDetailHelper.close();
			lastOrderDetailHelper.close();
		}
	}
}
