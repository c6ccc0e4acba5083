/*
 * Loads the user's unfulfilled orders, keeps them in SQLite tables and in memory, and writes
 * fulfilment results back locally and to the server. getUnfulfilledOrders answers from memory
 * first, then from the TelvanoUnfulfilledOrders table through the DB_TO_DOM step, and downloads
 * only when the table holds nothing pending. A download goes through doDownloadData, then the
 * HTTP, PARSETODOM and DB_STORAGE steps dispatched in handleDownloadedData, ending in
 * insertOrderDetailsBulk. Orders are held twice in memory: by order id, and grouped by order date
 * plus an "All" group, with the same entry objects shared between them. The updateOrder methods,
 * updateOrderFromDisplay and sendFulfilledOrders then change, rewrite, post and delete those
 * orders.
 */
package telvano.ikya.android.model.api;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.POrderdetail;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.data.Product;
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

/** Object contains the operation related to the GetMyUnfulfilledOrders API. */
public class GetMyUnfulfilledOrdersModel extends BaseModel {

	/**
	 * Key of the group that holds every order, across all dates. populateExistingOrders puts it
	 * first in mOrderDates, ahead of the real date keys.
	 */
	public static final String ALL = "All";

	/** Object holds the Gson parsed structure of the JSON response */
	DUnfulfilledOders JsonUnfulfilledOrders;

	// PowerMnager WakeLock Object to keep the CPU on until all processing is done
	PowerManager.WakeLock mWakeLock;

	// boolean flag to check whether downloading is currently in progress
	boolean mDownloading;

	// Use the ApiExecContainer object to preserve the information of current model operation
	private ApiExecContainer mApiExecContainer;

	// Outlet id of the last bound order
	String outlet_id;

	// Order creation date String
	String mCreated;

	/**
	 * SQL query for fetching unfulfilled orders from database
	 */
	private final String QUERY_GET_EXISTINGORDERS = "select * from TelvanoUnfulfilledOrders";

	/** Object holds the all the unfulfilled order details in form of HashMap */
	private LinkedHashMap<String, OrderfulfillmentData> mOrderFulfillmentHashMap;

	/** Object holds the existing orders hashmap */
	private LinkedHashMap<String, String> mExistingOrdersHashMap;

	/** Object holds the unfulfilled order dates */
	private List<String> mOrderDates;

	/** Object holds the unfulfilled orders hashmap datewise */
	private LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>> mOrdersHashmapDatewise;

	/** Object to hold time duration for downloading and parsing */
	private long mTimeDuration;

	/**
	 * Log tag, set in the constructor to the runtime class name.
	 */
	private String TAG;

	/**
	 * Public Constructor
	 */
	public GetMyUnfulfilledOrdersModel(ApplicationModel applicationModel) {
		super(applicationModel);
		TAG=this.getClass().getName().toString();
		// init only creates empty collections and reads no data, so the maps stay empty until
		// getUnfulfilledOrders or a download fills them.
		init();
	}

	/**
	 * Method to include resources required by the model for initialization.
	 * Extend from {@linkplain BaseModel}
	 *
	 * @return boolean value specifying if the initialization is successful or not
	 */
	public boolean init() {
		// New maps replace the old ones, so references handed out earlier by the getters keep
		// pointing at the previous collections.
		JsonUnfulfilledOrders = null;
		// Initialize the order hashmap
		mOrderFulfillmentHashMap = new LinkedHashMap<String, OrderfulfillmentData>();
		mExistingOrdersHashMap = new LinkedHashMap<String, String>();
		mOrdersHashmapDatewise = new LinkedHashMap<>();
		mOrderDates = new ArrayList<>();
		return true;
	}

	/**
	 * Method called by other components to load
	 * the unfulfilled orders
	 *
	 * @return true if the orders are already available in memory.
	 */
	public boolean getUnfulfilledOrders() {
		// Without forcing, memory is tried first, then the database, and the network only when
		// neither has pending orders.
		return getUnfulfilledOrders(false);
	}

	/**
	 * Method called by other components to load
	 * the unfulfilled orders, downloading them when forced
	 *
	 * @return true if the orders are already available in memory.
	 */
	public boolean getUnfulfilledOrders(boolean force) {
		boolean finishFlag = false;
		// Runs only when the user's workflow orderfulfil value is above zero. Otherwise nothing is
		// loaded, no progress update is sent, and false is returned.
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrderfulfil() > 0) {
			if (force) {
				// Forcing skips both memory and database and returns false even when a download
				// starts. Callers learn the result only through progress updates.
				doDownloadData();
			} else {
				// Check if already downloaded in memory
				if (null != mOrderFulfillmentHashMap && mOrderFulfillmentHashMap.size() > 0) {
					notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
					finishFlag = true;
				} else {
					// The container is kept in mApiExecContainer because the one-argument
					// notifyProgressUpdate reads its apiEnum from there.
					ApiExecContainer apiContainer = new ApiExecContainer();
					apiContainer.setApiEnum(Api.UNFULFILLED_ORDERS);
					apiContainer.setSubModelOperation(SubApiModelOp.DB_TO_DOM);
					mApiExecContainer = apiContainer;
					callDomFromDb(apiContainer);
				}
			}
		}

		return finishFlag;
	}

	/**
	 * Returns false on every path. A request starts only when no download is flagged and the
	 * stored operation state is null, zero, or a finished true or false result. While a request is
	 * in another state, such as HTTP_PARAMETERS_SET, a call does nothing.
	 */
	public boolean doDownloadData() {
		// Check the state of the current download request from the Operation State Storage
		OpStates opt = application.ApiStateChecker().getOpstate(Api.UNFULFILLED_ORDERS);
		if (!mDownloading && (null == opt || OpStates.ZERO_OP_STATE == opt ||
				OpStates.OPERATION_RESULT_FALSE == opt || OpStates.OPERATION_RESULT_TRUE == opt)) {
			// Build ApiExecContainer object to set the required parameters and interfaces
			ApiExecContainer apiContainer = new ApiExecContainer();
			// Set the HTTP Mode
			apiContainer.setHttpMode(HttpMode.GET);
			// Set the Response type Mode
			apiContainer.setResponseType(ResponseType.STRING);
			// String Url
			apiContainer.setStringUrl(application.getDomainUrl() + "orders/getmyunfulfilledorders");
			// String Cookie
			apiContainer.setStringCookie(application.getDomainCookie());
			// String UserAgent
			apiContainer.setStringUserAgent("Android");
			// Set the Api enumeration identifier
			apiContainer.setApiEnum(Api.UNFULFILLED_ORDERS);
			// Set the model object to be constructed after parsing of the response
			apiContainer.setGsonClassOfT(DUnfulfilledOders.class);
			// defnParseData later reads the parsed result back from this container through
			// getGsonObject.
			apiContainer.setGsonObject(JsonUnfulfilledOrders);

			// Kept so that the one-argument notifyProgressUpdate can name this API while the
			// request runs.
			mApiExecContainer = apiContainer;
			// Start the timer at the point from where downloading is being requested
			mTimeDuration = System.currentTimeMillis();
			// Log the message to indicate the request of the model at user action
			Logg.i(TAG, "GetMyUnfulfilledOrders API request started >>>>");
			// Check if there is network
			if (application.checkNetwork()) {
				// Set downloading flag to true
				mDownloading = true;
				// call the method to start the model operation
				downloadData(apiContainer);
				// Notify that the HTTP parameters are set
				notifyProgressUpdate(apiContainer.apiEnum, OpStates.HTTP_PARAMETERS_SET);
			} else {
				// With no network, mDownloading stays false, so the next call can try again. The
				// user sees the string resource text.
				String internetcheck = ApplicationModel.getContext().
						getResources().getString(R.string.internetcheck);
				// Notify the Progress update message of False status
				notifyProgressUpdate(apiContainer.apiEnum,
						OpStates.OPERATION_RESULT_FALSE, internetcheck);
			}
		}
		return false;
	}

	/**
	 * Handle the state change from the Base Api operation
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		// Each finished step moves the flow on. HTTP success starts parsing, parse success starts
		// the database store, store success reports completion, and the DB_TO_DOM outcome either
		// reports success or falls back to a download.
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		String contactSupport = "There is something wrong with the Fulfillment data, please contact Telvano Support";
		String timeout = "There is something wrong with the Fulfillment data, please contact Telvano Support";

		// Handle the result returned from http operation
		if (subop == SubApiModelOp.HTTP) {
			/*
			 * check the return status and take action at different
			 * function of the flow of control
			 */
			if (subopst == SubOpState.TRUE) {
				// Check if the HTTP response is string or byte[]
				if (apiContainer.getResponseType() == ResponseType.STRING) {
					// Calculate and Log the total time elapsed in seconds after
					// the successful download of the model data
					mTimeDuration = (System.currentTimeMillis() - mTimeDuration) / 1000;
					// Initiate the parsing of the JSON response to Java Data Model objects
					stringResponse = apiContainer.getStringResponse().trim();
					// mTimeDuration now holds whole seconds from integer division, so 2499 ms is
					// logged as 2. The full trimmed response body is logged as well.
					Logg.i("GetMyUnfulfilledOrdersModel", "GetMyUnfulfilledOrdersModel API request returned >>>> "
							+ "Total time (in seconds) " + mTimeDuration+"\n stringresponse : "+stringResponse);
					// Restart the timer to calculate the time elapsed to parse the download response
					mTimeDuration = System.currentTimeMillis();
					// The downloading flag is cleared on a string response here and on an HTTP
					// failure below.
					callParseData(apiContainer);
					// Reset the downloading flag to false
					mDownloading = false;
				}
			} else if (SubOpState.FAIL == subopst) {
				// Reset the downloading flag so that a later request can start
				mDownloading = false;
				// Notify the Progress update message of False status
				notifyProgressUpdate(apiContainer.apiEnum,
						OpStates.OPERATION_RESULT_FALSE, timeout);
			}
		}
		// Handle the result returned from the parsing operation
		else if (subop == SubApiModelOp.PARSETODOM) {
			// Only a parsed, non-null response is written to the database. A null parse result
			// reaches the user as the support message.
			if (subopst == SubOpState.TRUE) {
				callDbStore(apiContainer);
			} else if (SubOpState.FAIL == subopst) {
				// Notify the Progress update message of False status
				notifyProgressUpdate(apiContainer.apiEnum,
						OpStates.OPERATION_RESULT_FALSE, contactSupport);
			}
		}
		// handle the result returned from the database store operation
		else if (subop == SubApiModelOp.DB_STORAGE) {
			// The store step is the only point where a downloaded list is reported as complete
			// with OPERATION_RESULT_TRUE.
			if (subopst == SubOpState.TRUE) {
				// Handle the successful completion of the model operation
				notifyProgressUpdate(apiContainer.apiEnum,
						OpStates.OPERATION_RESULT_TRUE);
			} else if (SubOpState.FAIL == subopst) {
				// Notify the Progress update message of False status
				notifyProgressUpdate(apiContainer.apiEnum,
						OpStates.OPERATION_RESULT_FALSE, timeout);
			}
		}
		// handle the result returned from loading the orders from the database
		else if (subop == SubApiModelOp.DB_TO_DOM) {
			// defnDomFromDb sets FAIL when the table gave no pending order. Any state other than
			// TRUE falls through to a network download, so an empty table leads to a fetch.
			if (subopst == SubOpState.TRUE) {
				// Handle the successful completion of the model operation
				notifyProgressUpdate(Api.UNFULFILLED_ORDERS,
						OpStates.OPERATION_RESULT_TRUE);
			} else {// Force download
				doDownloadData();
			}

		}
	}

	/**
	 * Depends on mApiExecContainer having been set by getUnfulfilledOrders or doDownloadData.
	 * Otherwise the field read has nothing to dereference.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(mApiExecContainer.apiEnum, opStates, 0);
	}

	/**
	 * Same as above, but with the API passed explicitly, so it does not depend on
	 * mApiExecContainer.
	 */
	public void notifyProgressUpdate(Api api, OpStates opStates) {
		application.SendMajorUpdateIntent(api, opStates, 0);
	}

	/**
	 * The extra object is cast to String, so it must be a message string or null. Any other type
	 * makes the cast throw.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		// Notify the interested parties
		application.SendMajorUpdateIntent(Api.UNFULFILLED_ORDERS, opStates, (String) object);

	}

	/**
	 * Same String cast rule as the overload above, for an explicitly given API.
	 */
	public void notifyProgressUpdate(Api api, OpStates opStates, Object object) {
		// Notify the interested parties
		application.SendMajorUpdateIntent(api, opStates, (String) object);

	}

	/**
	 * @return the ordersHashmap
	 */
	public LinkedHashMap<String, OrderfulfillmentData> getOrdersHashmap() {
		// Returns the live id map, so changes made by callers change this model's state directly.
		return mOrderFulfillmentHashMap;
	}

	/**
	 * Removes the order from the id map only. The "All" and date groups still list it.
	 */
	public void removeHashMapVal(String orderId) {

		if (mOrderFulfillmentHashMap != null && !mOrderFulfillmentHashMap.isEmpty()
				&& mOrderFulfillmentHashMap.containsKey(orderId)) {
			mOrderFulfillmentHashMap.remove(orderId);
		}

	}

	/**
	 * startManagingCursor gives the cursor's lifecycle to the activity, which closes it when it is
	 * destroyed.
	 */
	public Cursor getRawQueryCursor(String query, Activity activity) {
		Cursor returnCursor = applicationModel.getDbHelper().rawQuery(query, null);
		activity.startManagingCursor(returnCursor);
		return returnCursor;
	}

	/**
	 * Binds one order row for the caller's prepareForInsert/execute pair. created always gets "
	 * 00:00:00" appended to fordate, and pjp_type takes the status value. Optional columns are
	 * bound only when non-empty, so missing values stay unbound in the new row.
	 */
	public void bindOrder(DatabaseUtils.InsertHelper ih, DOrder order) {
		ContentValues values = new ContentValues();
		ih.bind(ih.getColumnIndex("created"), BasicUtil.getHtmlDecodedStr(order.getFordate() + " 00:00:00"));
		ih.bind(ih.getColumnIndex("id"), BasicUtil.getHtmlDecodedStr(order.getId()));
		ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(order.getOutlet_id()));
		ih.bind(ih.getColumnIndex("pjp_type"), BasicUtil.getHtmlDecodedStr(order.getStatus()));
		ih.bind(ih.getColumnIndex("area_id"), BasicUtil.getHtmlDecodedStr(order.getArea_id()));
		if (order.getStatus() != null && order.getStatus().length() > 0)
			ih.bind(ih.getColumnIndex("status"), BasicUtil.getHtmlDecodedStr(order.getStatus()));
		if (order.getOutlet_name() != null && order.getOutlet_name().length() > 0)
			ih.bind(ih.getColumnIndex("outlet_name"), BasicUtil.getHtmlDecodedStr(order.getOutlet_name()));
		if (order.getOrderstate_id() != null && order.getOrderstate_id().length() > 0) {
			ih.bind(ih.getColumnIndex("orderstate_id"), BasicUtil.getHtmlDecodedStr(order.getOrderstate_id()));
		}
		if (order.getIs_sampling() != null && order.getIs_sampling().length() > 0) {
			ih.bind(ih.getColumnIndex("is_sampling"),
					BasicUtil.getHtmlDecodedStr(order.getIs_sampling()));
		}
		if (order.getWarehouse_id() != null && order.getWarehouse_id().length() > 0) {
			ih.bind(ih.getColumnIndex("warehouse_id"), BasicUtil.getHtmlDecodedStr(order.getWarehouse_id()));
		}
		// Leaves the order's outlet id in a field. insertOrderDetailsBulk reads it for the detail
		// rows, so bindOrder must run before those rows are bound.
		outlet_id = order.getOutlet_id();
	}


	/**
	 * Merges a downloaded list with the stored one. Ids not yet in the table are inserted with
	 * their detail rows and added to the maps. Ids already stored keep their local row and are
	 * re-added to the maps only while their stored status is not fulfilled or rejected. That way,
	 * a locally fulfilled order does not come back when it is downloaded again.
	 */
	private void insertOrderDetailsBulk(DUnfulfilledOders myorders, String beat_id, String beat_name) {

		SQLiteDatabase db = applicationModel.getDbHelper().getDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "TelvanoUnfulfilledOrders");
		DatabaseUtils.InsertHelper orderDetailInsert = new DatabaseUtils.InsertHelper(db, "TelvanoUnfulfilledOrderDetails");
		// Must run before the loop: it fills mExistingOrdersHashMap with the stored status of
		// every id, and resets the date list and groups that addOrderToHashmap fills again.
		populateExistingOrders();

		long start_time = System.currentTimeMillis();

		// All inserts share one transaction. If anything throws before setTransactionSuccessful,
		// endTransaction in the finally block rolls back every row of this batch.
		db.setLockingEnabled(false);
		db.beginTransaction();
		try {
			if (myorders != null && myorders.getOrders() != null) {
				for (DOrder order : myorders.getOrders()) {
					// A null status means the id is not in the table yet.
					String existingOrderStatus = mExistingOrdersHashMap.get(order.getId());
					// An order is inserted only when it is new and has an outlet id. A new order
					// without an outlet id falls into the else branch and is skipped, because its
					// stored status is null.
					if (order != null && order.getOutlet_id() != null && existingOrderStatus == null) {
						// insert into orders
						ih.prepareForInsert();
						bindOrder(ih, order);
						ih.execute();
						addOrderToHashmap(order);
						// Detail rows need a full timestamp. A bare yyyy-MM-dd value gets "
						// 00:00:00" appended, and a value that already holds a space is kept as
						// is.
						mCreated = order.getFordate();
						if (mCreated.indexOf(" ") == -1) {
							mCreated = mCreated + " 00:00:00";
						}

						// insert into unfulfilled order details
						for (POrderdetail orderdetail : order.getOrderdetail()) {
							orderDetailInsert.prepareForInsert();
							applicationModel.getLastOrderDetailsModel().bindOrderdetail(orderDetailInsert,
									orderdetail, outlet_id, mCreated, order.getIs_sampling(), order.getWarehouse_id());
							orderDetailInsert.execute();
						}
					} else {
						// Status is compared ignoring case, so "Fulfilled" and "REJECTED" also
						// keep an order out of the maps.
						if (existingOrderStatus != null
								&& !existingOrderStatus.equalsIgnoreCase("fulfilled")
								&& !existingOrderStatus.equalsIgnoreCase("rejected")) {
							addOrderToHashmap(order);
						}
					}
				}
			}
			// Marks the batch for commit when endTransaction runs in the finally block.
			db.setTransactionSuccessful();// commit your changes

		} finally {
			// Closing the helpers and turning locking back on happen even when an insert throws.
			db.endTransaction();
			db.setLockingEnabled(true);
			ih.close();
			orderDetailInsert.close();
		}
	}

	/**
	 * Adds the order to the order map and to the "All" and date-wise groups.
	 *
	 * @param order order whose fordate contains a date, optionally followed by a time part
	 */
	private void addOrderToHashmap(DOrder order) {
		String created = order.getFordate();
		// A bare date such as "2024-01-05" gets the same " 00:00:00" suffix that bindOrder
		// appends, so everything before the first space can be taken as the date key.
		if (created.indexOf(" ") == -1) {
			created = created + " 00:00:00";
		}
		// The date key is the text before the first space, so every order of one calendar day
		// lands in the same group.
		String fordate = created.substring(0, created.indexOf(" "));
		// One OrderfulfillmentData object is shared by the id map, the "All" group and the date
		// group. A change made through one of them is seen in all three.
		OrderfulfillmentData ofd = new OrderfulfillmentData();
		ofd.setOrderDate(created);
		ofd.setOrderId(order.getId());
		ofd.setOutletId(order.getOutlet_id());
		ofd.setOutletName(order.getOutlet_name());
		ofd.setAreaId(order.getArea_id());
		ofd.setOrderStateId(order.getOrderstate_id());
		ofd.setSampling(order.getIs_sampling());
		ofd.setWarehouseId(order.getWarehouse_id());
		mOrderFulfillmentHashMap.put(order.getId(), ofd);
		// A date is added to mOrderDates only when its group does not exist yet. The list
		// therefore keeps dates in first-seen order after the "All" entry, without duplicates.
		if (mOrdersHashmapDatewise.get(fordate) == null) {
			mOrderDates.add(fordate);
		}
		// Add to ALL
		addOrderDatewise(ALL, ofd);
		// Add to datewise
		addOrderDatewise(fordate, ofd);
	}

	/**
	 * Gets or creates the group for the key, then puts the order in it by id. A second put of the
	 * same id replaces the entry, not duplicating it.
	 */
	private void addOrderDatewise(String date, OrderfulfillmentData ofd) {
		LinkedHashMap<String, OrderfulfillmentData> orders = mOrdersHashmapDatewise.get(date);
		if (orders == null) {
			orders = new LinkedHashMap<>();
		}
		orders.put(ofd.getOrderId(), ofd);
		mOrdersHashmapDatewise.put(date, orders);
	}

	/**
	 * CACHESTORE_FINISHED is sent whether parsing succeeded or failed, and also for other API
	 * values.
	 */
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		// check if the required response is obtained from the JSON
		if (apiContainer.getApiEnum() == Api.UNFULFILLED_ORDERS) {
			// Get the model data
			JsonUnfulfilledOrders = (DUnfulfilledOders) apiContainer.getGsonObject();


			// Check if the model data is not null and notify the success
			if (null != JsonUnfulfilledOrders) {
				// Clears only the id map. The date list and groups are reset later by
				// populateExistingOrders during the store step.
				mOrderFulfillmentHashMap.clear();
				apiContainer.setSubOpState(SubOpState.TRUE);
			} else {
				// Notify failure of the Model operation
				apiContainer.setSubOpState(SubOpState.FAIL);
			}
		}

		// notify the completion of the model operation
		notifyProgressUpdate(apiContainer.apiEnum, OpStates.CACHESTORE_FINISHED);
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		// This model keeps no file cache, so the file step yields null.
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		// Nothing is read from files, for the same reason.
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
		// The sub-operation is switched to DB_STORAGE so that the result is handled by the store
		// branch of handleDownloadedData.
		apiContainer.setSubModelOperation(SubApiModelOp.DB_STORAGE);
		if (apiContainer.apiEnum == Api.UNFULFILLED_ORDERS) {
			// The last two arguments are empty strings.
			insertOrderDetailsBulk(JsonUnfulfilledOrders, "", "");
		}
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		// Reloads the pending orders from the table into the maps. FAIL means nothing pending was
		// found, which leads to a download.
		apiContainer.setSubOpState(SubOpState.TRUE);
		populateExistingOrders(false);
		if (mOrderFulfillmentHashMap.size() == 0) {
			apiContainer.setSubOpState(SubOpState.FAIL);
		}
		return apiContainer;
	}

	/**
	 * Builds the closing-stock list for one stored order's lines. A line with a blank warehouse
	 * uses the active visit's warehouse, and the available inventory comes from that warehouse's
	 * product map. The list is empty while product info is not downloaded.
	 */
	public List<ClosingStockData> getOutletsData(String orderId, String outletId, String warehouse_id) {
		List<ClosingStockData> skusDataList = new ArrayList<ClosingStockData>();
		if (applicationModel.getProductInfoApiModel().getProductInfo() == null) {
			Logg.d(TAG, "Product still not downloaded");
		} else {
			String query = "select skunit_id, quantity, amount,warehouse_id from TelvanoUnfulfilledOrderDetails"
					+ " where outlet_id=? AND order_id=?;";
			Cursor cursor = applicationModel.getDbHelper().rawQuery(query,
					new String[]{String.valueOf(outletId), String.valueOf(orderId)});
			while (cursor.moveToNext()) {
				String skuId = cursor.getString(0);
				String quantity = cursor.getString(1);
				String amount = cursor.getString(cursor.getColumnIndex("amount"));
				String w_id = cursor.getString(cursor.getColumnIndex("warehouse_id"));
				// An empty or null warehouse on the detail row means the visit's warehouse decides
				// which stock is shown.
				if (w_id == null || w_id.equalsIgnoreCase("")) {
					w_id = applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
				}

				String availQty = null;
				if (applicationModel.getProductInfoApiModel().getProductInfo() != null
						&& applicationModel.getProductInfoApiModel().getProductInfo().
						getWarehouseProductHashMap(w_id) != null
						&& applicationModel.getProductInfoApiModel().getProductInfo()
						.getWarehouseProductHashMap(w_id).get(skuId) != null) {
					availQty = applicationModel.getProductInfoApiModel().
							getProductInfo().getWarehouseProductHashMap(w_id)
							.get(skuId).getSkunit().getAvailableinventory();
				}
				// An SKU missing from the warehouse map leaves availQty as an empty string, which
				// is what NumberUtils.parseInt receives two lines below.
				String skuName = applicationModel.getProductInfoApiModel().getProductInfo().getProductName(skuId);
				if (availQty == null)
					availQty = "";
				// The price is the stored amount column, taken as is. The entered value is the
				// ordered quantity text.
				ClosingStockData db = new ClosingStockData(skuName, NumberUtils.parseInt(availQty));
				db.setSkuId(skuId);
				db.setPrice(NumberUtils.parseDouble(amount));
				db.setEnteredVal(quantity);
				skusDataList.add(db);
			}
		}
		return skusDataList;
	}

	/**
	 * The task waits about one second in the background and stores the three values. It then posts
	 * REFRESH_VIEW for PRODUCT_DISPLAY on the UI thread.
	 */
	public void populateSkunitsAsync(String orderId, String outletId, String warehouse_id) {
		new PopulateSkunitsAsyncTask().execute(orderId, outletId, warehouse_id);
	}

	/**
	 * Loads a stored order's lines into the active visit as modified products, and records each
	 * original quantity. The qtyincases company setting decides how quantities are split into
	 * cases and units. Returns false early when neither the order rows nor the visit give a
	 * warehouse.
	 */
	public boolean populateSkunits(String orderId, String outletId, String warehouse_id) {
		if (applicationModel.getProductInfoApiModel().getProductInfo() == null) {
			Logg.d(TAG, "Product still not downloaded");
		} else {
			int flag = NumberUtils.parseInt(applicationModel.
					getGetCompanyInfoModel().getqtyincases());
			boolean isQuantityInDecimal = applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();
			CategorizedProducts products = applicationModel.getProductInfoApiModel().getProductInfo();
			WareHouse wh = products.getAreawiseWareHouseHashMap().get(warehouse_id);

			String w_id = null;
			// The warehouse is taken from the first detail row of the order only.
			Cursor warehouseCursor = applicationModel.getDbHelper().rawQuery(
					"select warehouse_id from TelvanoUnfulfilledOrderDetails where order_id=?",
					new String[]{String.valueOf(orderId)});
			if (warehouseCursor != null) {
				if (warehouseCursor.moveToFirst()) {
					w_id = warehouseCursor.getString(0);
				}
				warehouseCursor.close();
			}
			Logg.i(TAG, "Warehouse_Id=" + w_id);
			if (w_id == null || w_id.equalsIgnoreCase("")) {
				w_id = applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
				if (w_id == null || w_id.equalsIgnoreCase("")) {
					Logg.e(TAG, "Warehouse is not assigned to the user");
					return false;
				}
			}
			// This map may be null for an unknown warehouse. Lines are then still added, but carry
			// only their id and name.
			HashMap<String, Product> whProducts = applicationModel.getProductInfoApiModel().
					getProductInfo()
					.getWarehouseProductHashMap(w_id);
			String query = "select skunit_id, quantity, amount,discount,is_sampling,is_Free from TelvanoUnfulfilledOrderDetails"
					+ " where outlet_id=? AND order_id=?;";

			Cursor cursor = applicationModel.getDbHelper().rawQuery(query,
					new String[]{String.valueOf(outletId), String.valueOf(orderId)});
			while (cursor.moveToNext()) {
				String skuId = cursor.getString(0);
				String quantity = cursor.getString(1);
				String amount = cursor.getString(cursor.getColumnIndex("amount"));
				String discount = cursor.getString(cursor.getColumnIndex("discount"));
				String is_sampling = cursor.getString(cursor.getColumnIndex("is_sampling"));
				String is_free = cursor.getString(cursor.getColumnIndex("is_Free"));
				// Unit value is amount divided by quantity. For example, amount "0" with quantity
				// "4" gives 0.0, which is then compared with the company's free SKU price.
				double sku_amount = NumberUtils.parseDouble(amount)
						/ NumberUtils.parseDouble(quantity);
				double sku_price =NumberUtils.parseDouble(applicationModel.
						getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice());
				// Skip free and sampled items
				if (sku_price == sku_amount && is_sampling.equalsIgnoreCase("0") ||
						is_free.equalsIgnoreCase("1") && is_sampling.equalsIgnoreCase("1")) {
					continue;
				}

				String skuName = applicationModel.getProductInfoApiModel().getProductInfo().getProductName(skuId);
				PPSkunit sku = new PPSkunit();
				sku.setId(skuId);
				sku.setName(skuName);
				Product product = whProducts != null ? whProducts.get(skuId) : null;
				if (product != null) {
					PPSkunit skuunit = product.getSkunit();
					// Splits the ordered quantity into cases and units, using the product's units
					// per case.
					setSkunitQuantity(sku, quantity, flag,
							NumberUtils.parseInt(skuunit.getUnitspercase()), isQuantityInDecimal);
					sku.setPrice(skuunit.getPrice());
					sku.setUnitspercase(skuunit.getUnitspercase());
					sku.setMrp(skuunit.getMrp());
					sku.setAvailableinventory(skuunit.getAvailableinventory());
					// The order screen reads the focus flag of every SKU it shows.
					sku.setFocussku(skuunit.getFocussku());
					sku.setTransactionInMrp(applicationModel.
							getGetCompanyInfoModel().isTransactioninmrp() ? 1 : 0);
					// Discount type 2 carries a percentage: the stored discount divided by the
					// unit price, times 100. A discount of 5 on a price of 50 gives "10.0".
					sku.setDiscountType(2);
					double disc_percent = NumberUtils.parseDouble(discount)
							/ NumberUtils.parseDouble(skuunit.getPrice()) * 100;
					sku.setDiscount(disc_percent + "");
				}
				// The original quantity recorded here is what updateOrderFromDisplay later
				// subtracts the fulfilled quantity from.
				applicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().put(skuId, sku);
				applicationModel.getVisitsModel().getActiveVisitData().getOriginalOrderQuantity()
						.put(skuId, quantity);
			}
			if (cursor != null) cursor.close();
			// Once all lines are loaded, the visit recalculates scheme visibility and is flagged
			// to recalculate schemes.
			applicationModel.getVisitsModel().getActiveVisitData().setSchemeDiscountVisibility();
			applicationModel.getVisitsModel().getActiveVisitData().setCalculateSchemes(true);

		}
		return false;
	}

	/**
	 * isCaseUnit comes from the qtyincases setting: 0 gives cases and units, 1 gives cases only, 2
	 * gives units only, and any other value leaves both unset. With 27 ordered and 12 per case,
	 * cases is 2 and units is 3.
	 */
	private void setSkunitQuantity(PPSkunit sku, String quantity,
								   int isCaseUnit, int type, boolean isFloatQuantity) {
		double totalQty = NumberUtils.parseDouble(quantity);
		double caseQty = (int) (totalQty / type);
		double unitQty = (int) (totalQty % type);
		// The quantity text is the whole-number part, so 27.6 becomes "27", unless decimal
		// quantities are enabled. In that case it is rounded to two places.
		String qty = "" + (int) totalQty;
		if (isFloatQuantity)
			qty = NumberUtils.roundOff(totalQty, 2);
		sku.setQuantity(qty);
		String caseStr = "" + (int) caseQty;
		String unitStr = "" + (int) unitQty;
		switch (isCaseUnit) {
			case 0:
				sku.setUnits(unitStr);
				sku.setCases(caseStr);
				break;
			case 1:
				sku.setCases(caseStr);
				sku.setUnits("");
				break;
			case 2:
				sku.setCases("");
				sku.setUnits(qty);
				break;

		}

	}

	/**
	 * Loads only the status of the stored orders.
	 */
	private void populateExistingOrders() {
		// Sync mode: fills only the id-to-status map and the reset date list, and adds no order to
		// the maps.
		populateExistingOrders(true);
	}

	/**
	 * Loads the stored orders; unless only the status is wanted, the pending ones
	 * are also added to the order maps.
	 */
	private void populateExistingOrders(boolean isForSyncing) {
		// The date list and groups are rebuilt from scratch, with "All" first, but the id map is
		// not cleared here.
		mOrderDates.clear();
		mOrdersHashmapDatewise.clear();
		/*Entry that stands for all dates*/
		mOrderDates.add(ALL);
		mExistingOrdersHashMap.clear();

		// Reads every stored order, whatever its status.
		Cursor ordersCursor = application.getRawQueryCursor(QUERY_GET_EXISTINGORDERS);
		if (ordersCursor != null) {
			while (ordersCursor.moveToNext()) {
				int statusId = ordersCursor.getColumnIndex("status");
				String status = ordersCursor.getString(statusId);

				int orderIdId = ordersCursor.getColumnIndex("id");
				String orderId = ordersCursor.getString(orderIdId);

				int areaId = ordersCursor.getColumnIndex("area_id");
				String area_id = ordersCursor.getString(areaId);

				int outletIdId = ordersCursor.getColumnIndex("outlet_id");
				String outletId = ordersCursor.getString(outletIdId);

				int outletNameId = ordersCursor.getColumnIndex("outlet_name");
				String outletName = ordersCursor.getString(outletNameId);

				int orderDateId = ordersCursor.getColumnIndex("created");
				String orderDate = ordersCursor.getString(orderDateId);

				int samplingId = ordersCursor.getColumnIndex("is_sampling");
				String sampling = ordersCursor.getString(samplingId);

				String warehouse_id = ordersCursor.getString(ordersCursor.getColumnIndex("warehouse_id"));


				// Every stored id is recorded, fulfilled and rejected ones included, so
				// insertOrderDetailsBulk can tell stored orders from new ones.
				mExistingOrdersHashMap.put(orderId, status);
				// Only the non-sync load rebuilds pending orders into the maps, and a row with a
				// null status is left out. The order state id is not read back, so the rebuilt
				// entry gets none from this row.
				if (!isForSyncing && status != null &&
						!status.equalsIgnoreCase("fulfilled") &&
						!status.equalsIgnoreCase("rejected")) {
					DOrder order = new DOrder();
					order.setStatus(status);
					order.setId(orderId);
					order.setOutlet_id(outletId);
					order.setWarehouse_id(warehouse_id);
					order.setOutlet_name(outletName);
					order.setArea_id(area_id);
					order.setFordate(orderDate);
					order.setIs_sampling(sampling);
					addOrderToHashmap(order);
				}

			}
			ordersCursor.close();
		}

	}

	/**
	 * Rewrites the order's detail rows to the quantities still pending, and writes status, bill
	 * number, invoice id, edit flag and state id. A fully fulfilled order is also removed from the
	 * id map, and its TelvanoLastOrderMain row is updated.
	 */
	public void updateOrder(String orderId, String status, String billNo, String invoiceId, int isEdited) {
		NewVisit visit = applicationModel.getVisitsModel().getActiveVisitData();
		int pendingItemsCount = updateOrderFromDisplay(orderId,
				visit.getModifiedProductsHashmap(),
				visit.getOriginalOrderQuantity());
		// When nothing is pending, the given status is overridden. "partialfulfilled" then becomes
		// "fulfilled" with state id 3.
		if (pendingItemsCount == 0)
			status = "fulfilled";
		int orderStateId;
		String filter;
		/*orderstate_id of 3 means successfully fulfilled and of 5 is for partially fulfilled*/
		orderStateId = 3;
		if (status.equalsIgnoreCase("partialfulfilled"))
			orderStateId = 5;

		ContentValues values = new ContentValues();
		values.put("id", orderId);
		values.put("status", status);
		values.put("billno", billNo);
		values.put("invoiceid", invoiceId);
		// sendFulfilledOrders and hasFulfilledOrdersToSync only pick fulfilled rows whose
		// is_edited is 0.
		values.put("is_edited", isEdited);
		values.put("orderstate_id", orderStateId);

		filter = "id=?";

		applicationModel.getDbHelper().update("TelvanoUnfulfilledOrders", values, filter,
				new String[]{String.valueOf(orderId)});
		if (status.equals("fulfilled")) {
			mOrderFulfillmentHashMap.remove(orderId);
			/*Updating the orderstate of fulfilled order in last load available table also*/
			ContentValues updateLastOrder = new ContentValues();
			updateLastOrder.put("pjp_type", status);
			updateLastOrder.put("orderstate_id", orderStateId);
			filter = "id=?";
			applicationModel.getDbHelper().update("TelvanoLastOrderMain", updateLastOrder, filter,
					new String[]{String.valueOf(orderId)});
		}
		// For a fully fulfilled order, updateOrderFromDisplay has already removed it from the
		// groups, so this lookup finds nothing and changes nothing.
		updateOrderInDisplay(orderId, orderStateId + "");
	}

	/**
	 * Changes only the order row, not its lines. "partialfulfilled" maps to 5, "rejected" to 4,
	 * and any other status to 3. A rejected order leaves the id map but stays in the date groups.
	 */
	public void updateOrder(String orderId, String status) {
		int orderStateId;/*orderstate_id of 3 means successfully fulfilled, 4 rejected and 5 partially fulfilled*/
		orderStateId = 3;
		if (status.equalsIgnoreCase("partialfulfilled"))
			orderStateId = 5;
		else if (status.equalsIgnoreCase("rejected"))
			orderStateId = 4;
		/*Updating the status and orderstate of the order*/
		ContentValues values = new ContentValues();
		values.put("id", orderId);
		values.put("status", status);
		values.put("orderstate_id", orderStateId);

		String filter = "id=?";

		applicationModel.getDbHelper().update("TelvanoUnfulfilledOrders", values, filter,
				new String[]{String.valueOf(orderId)});
		if (status.equals("rejected")) {
			mOrderFulfillmentHashMap.remove(orderId);
		}


	}

	/**
	 * Posts each fulfilled, unedited order to orders/fulfil/<id>/0/1, one after another, on the
	 * calling thread. Only a JSON reply whose result is true deletes the order locally. Errors are
	 * only printed, so the row stays and is sent again on a later call.
	 */
	public void sendFulfilledOrders() {
		Cursor trackerCursor = application.getRawQueryCursor("select * from TelvanoUnfulfilledOrders"
				+ " where status='fulfilled' AND is_edited=0;");
		if (trackerCursor != null) {
			while (trackerCursor.moveToNext()) {
				String orderId = trackerCursor.getString(trackerCursor.getColumnIndex("id"));
				String billNo = trackerCursor.getString(trackerCursor.getColumnIndex("billno"));
				String invoiceId = trackerCursor.getString(trackerCursor.getColumnIndex("invoiceid"));

				Cursor taskCursor = applicationModel.getDbHelper().rawQuery("Select taskassignee_id ,status_id from  "
						+ "TelvanoTasks" + " where tasktype_id = ?;", new String[]{String.valueOf(orderId)});
				String taskassineeId = "";
				String taskStatus = "";

				// Only the first task whose tasktype_id equals the order id is used. Without one,
				// both values stay empty and the task parts are left out.
				if (taskCursor != null && taskCursor.getCount() > 0) {

					taskCursor.moveToNext();
					taskassineeId = taskCursor.getString(taskCursor.getColumnIndex("taskassignee_id"));
					taskStatus = taskCursor.getString(taskCursor.getColumnIndex("status_id"));


				}
				taskCursor.close();
				HttpClient client = new DefaultHttpClient();
				String postUrl = application.getDomainUrl() + "orders/fulfil/" + orderId + "/0/1";
				Logg.d(TAG, "Post request: " + postUrl);
				HttpPost post = new HttpPost(postUrl);
				post.setHeader("Cookie", application.getDomainCookie());
				// The user agent carries the app version name.
				post.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");

				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				try {
					// StringBody can throw UnsupportedEncodingException. The parts added before
					// the exception are still posted.
					reqEntity.addPart("data[Order][comment]", new StringBody("Fulfilled from mobile"));
					Logg.d(TAG, "data[Order][comment] : Fulfilled from mobile");
					if (billNo != null && billNo.length() > 0) {
						reqEntity.addPart("data[Order][billno]", new StringBody(billNo));
						Logg.d(TAG, "data[Order][billno] : " + billNo);
					}
					if (invoiceId != null && invoiceId.length() > 0) {
						reqEntity.addPart("data[Payment][invoiceid]", new StringBody(invoiceId));
						Logg.d(TAG, "data[Payment][invoiceid] " + invoiceId);
					}

					if (taskassineeId != null && taskassineeId.length() > 0) {
						reqEntity.addPart("data[Task][taskassignee_id]", new StringBody(taskassineeId));
						Logg.d(TAG, "data[Task][taskassignee_id]" + taskassineeId);
					}
					if (taskStatus != null && taskStatus.length() > 0) {
						reqEntity.addPart("data[Task][status_id]", new StringBody(taskStatus));
						Logg.d(TAG, "data[Task][status_id]" + taskStatus);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}


				post.setEntity(reqEntity);
				try {
					HttpResponse responsePost = client.execute(post);
					HttpEntity resEntity = responsePost.getEntity();
					if (resEntity != null) {
						String response = EntityUtils.toString(resEntity);
						Logg.i(TAG, response);
						Gson gsonParser = new Gson();
						try {
							PostBasicResponse jsonResp =
									gsonParser.fromJson(response, PostBasicResponse.class);
							// A false or missing result, or a reply that cannot be parsed, leaves
							// the order stored for the next run.
							if (jsonResp != null && jsonResp.getResult()) {
								Logg.i(TAG,
										"Fulfilled order, Result: "
												+ jsonResp.getResult() + ", Response: "
												+ jsonResp.getReason());

								Logg.d(TAG, "Fulfilled Order: orderId" + orderId);
								deleteFulfilledOrder(orderId);
							}
						} catch (JsonParseException ex) {
							ex.printStackTrace();
						}
					}
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (trackerCursor != null && !trackerCursor.isClosed()) {
				trackerCursor.close();
			}
		}
	}

	/**
	 * Marks every DS invoice linked to the order as done through the offline sales model, then
	 * deletes the order row and its detail rows. The in-memory maps are not touched here.
	 */
	public void deleteFulfilledOrder(String orderId) {
		String query = "select invoice_id from TelvanoDSMain where order_id=?";
		Cursor cursor_main = applicationModel.getDbHelper().rawQuery(query, new String[]{String.valueOf(orderId)});

		if (cursor_main != null) {
			while (cursor_main.moveToNext()) {
				String invoiceId = cursor_main.getString(cursor_main.getColumnIndex("invoice_id"));
				if (invoiceId != null && invoiceId.length() > 0) {
					applicationModel.getSendOfflineSales().updateDSInvoiceTrackerDone(invoiceId);
				}
			}
		}

		// Detail rows are deleted by order_id, so all lines of the order go together.
		applicationModel.getDbHelper().delete("TelvanoUnfulfilledOrders", "id=?", new String[]{String.valueOf(orderId)});
		applicationModel.getDbHelper().delete("TelvanoUnfulfilledOrderDetails", "order_id=?", new String[]{String.valueOf(orderId)});


	}

	/**
	 * Live list: "All" first, then dates in first-seen order.
	 */
	public List<String> getOrderDates() {
		return mOrderDates;
	}

	/**
	 * Returns null for a date that has no group.
	 */
	public LinkedHashMap<String, OrderfulfillmentData> getOrdersForDate(String date) {
		return mOrdersHashmapDatewise.get(date);
	}

	public LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>> getOrdersDatewise() {
		return mOrdersHashmapDatewise;
	}

	/**
	 * Removes the order from the "All" group and from its date group, and from the beat-wise
	 * outlet model. When this model has no groups, it uses the tasks model's groups. Both models
	 * then hold the same group maps.
	 */
	public void removeOrderFromDisplay(String orderId) {
		LinkedHashMap<String, OrderfulfillmentData> allDateOrders = applicationModel.getMyUnfulfilledOrdersModel().getOrdersForDate(ALL);
		applicationModel.getBeatWiseOutletModel().removeHashMapVal(orderId);
		if (allDateOrders == null) {
			allDateOrders = applicationModel.getTasksModel().getOrdersForDate(ALL);
		}
		OrderfulfillmentData fulfilledOrder = allDateOrders.get(orderId);
		if (fulfilledOrder != null) {
			String orderDate = fulfilledOrder.getOrderDate();
			// The date key is the order date up to its first space, matching the key
			// addOrderToHashmap used.
			orderDate = orderDate.substring(0, orderDate.indexOf(" "));
			allDateOrders.remove(orderId);
			applicationModel.getMyUnfulfilledOrdersModel().getOrdersDatewise().put(ALL, allDateOrders);
			applicationModel.getTasksModel().getOrdersDatewise().put(ALL, allDateOrders);
			LinkedHashMap<String, OrderfulfillmentData> dateOrder = applicationModel.getMyUnfulfilledOrdersModel().getOrdersForDate(orderDate);
			if (dateOrder == null) {
				dateOrder = applicationModel.getTasksModel().getOrdersForDate(orderDate);
			}
			dateOrder.remove(orderId);
			applicationModel.getMyUnfulfilledOrdersModel().getOrdersDatewise().put(orderDate, dateOrder);
			applicationModel.getTasksModel().getOrdersDatewise().put(orderDate, dateOrder);
		}
	}

	/**
	 * Sets the new state id on the entry in the "All" group and on the one in its date group, then
	 * stores both groups in this model and in the tasks model. An order missing from the "All"
	 * group is left as it is.
	 */
	public void updateOrderInDisplay(String orderId, String orderStateId) {
		LinkedHashMap<String, OrderfulfillmentData> allDateOrders = applicationModel.getMyUnfulfilledOrdersModel().getOrdersForDate(ALL);
		if (allDateOrders == null) {
			allDateOrders = applicationModel.getTasksModel().getOrdersForDate(ALL);
		}
		OrderfulfillmentData fulfilledOrder = allDateOrders.get(orderId);
		if (fulfilledOrder != null) {
			String orderDate = fulfilledOrder.getOrderDate();
			orderDate = orderDate.substring(0, orderDate.indexOf(" "));
			fulfilledOrder.setOrderStateId(orderStateId);
			allDateOrders.put(orderId, fulfilledOrder);
			applicationModel.getMyUnfulfilledOrdersModel().getOrdersDatewise().put(ALL, allDateOrders);
			applicationModel.getTasksModel().getOrdersDatewise().put(ALL, allDateOrders);
			LinkedHashMap<String, OrderfulfillmentData> dateOrder = applicationModel.getMyUnfulfilledOrdersModel().getOrdersForDate(orderDate);
			if (dateOrder == null) {
				dateOrder = applicationModel.getTasksModel().getOrdersForDate(orderDate);
			}
			OrderfulfillmentData order = dateOrder.get(orderId);
			order.setOrderStateId(orderStateId);
			dateOrder.put(orderId, order);
			applicationModel.getMyUnfulfilledOrdersModel().getOrdersDatewise().put(orderDate, dateOrder);
			applicationModel.getTasksModel().getOrdersDatewise().put(orderDate, dateOrder);
		}
	}

	/**
	 * Counts the same fulfilled, unedited rows that sendFulfilledOrders would post, and returns
	 * true when there is at least one.
	 */
	public boolean hasFulfilledOrdersToSync() {

		boolean hasOrdersToSync = false;
		int count = 0;
		Cursor trackerCursor = application.getRawQueryCursor("select count(*) from TelvanoUnfulfilledOrders" +
				" where status='fulfilled' AND is_edited=0;");
		if (trackerCursor != null) {
			if (trackerCursor.moveToFirst()) {
				count = trackerCursor.getInt(0);
			}
			if (trackerCursor != null) {
				trackerCursor.close();
			}
			if (count > 0) {
				hasOrdersToSync = true;
			}
		}
		return hasOrdersToSync;
	}


	/**
	 * Returns how many original lines still have something pending. Original 10 with 4 fulfilled
	 * leaves 6 and counts, while original 10 with 12 fulfilled is set to 0 and does not count. A
	 * line missing from the modified products counts, but is written with quantity 0.
	 */
	public int updateOrderFromDisplay(String orderId, HashMap<String, PPSkunit> modifiedProduct
			, HashMap<String, String> originalQuantity) {
		String warehouseId = applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
		String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		List<POrderdetail> orderdetails = new ArrayList<POrderdetail>();
		int orderDetailCount = 0;

		HashMap<String, String> skuQty = new HashMap<String, String>();

		for (Map.Entry<String, PPSkunit> product : modifiedProduct.entrySet()) {
			// SKUs that are only in the modified products, not in the original order, keep their
			// fulfilled quantity in the rewritten lines.
			skuQty.put(product.getKey(), product.getValue().getQuantity());
		}
		// Pending quantity per sku is the original quantity minus the fulfilled quantity
		for (Map.Entry<String, String> originalSkuQuantityEntry : originalQuantity.entrySet()) {
			String skuId = originalSkuQuantityEntry.getKey();
			double quantityToSetInOrder = 0;
			double originalQty = NumberUtils.parseDouble(originalSkuQuantityEntry.getValue());
			PPSkunit skunit = modifiedProduct.get(skuId);
			if (skunit != null) {
				double modifiedQty = NumberUtils.parseDouble(skunit.getQuantity());
				quantityToSetInOrder = originalQty - modifiedQty;
				if (quantityToSetInOrder > 0)
					orderDetailCount++;
				else
					quantityToSetInOrder = 0;
			} else {
				orderDetailCount++;
			}
			skuQty.put(skuId, NumberUtils.roundOff(quantityToSetInOrder));
		}

		HashMap<String, Product> whProducts = null;
		if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
			whProducts = applicationModel.getProductInfoApiModel().getProductInfo()
					.getWarehouseProductHashMap(warehouseId);
		}
		// With nothing pending, the order only leaves the display groups and its stored lines stay
		// as they are. Otherwise, all of its lines are rewritten.
		if (orderDetailCount == 0) {
			// Remove the order from the display
			removeOrderFromDisplay(orderId);
		} else {
			// When product info is not available, no line is built, and updateOrderItems then
			// deletes the order's lines without adding any.
			if (whProducts != null) {
				for (Map.Entry<String, String> product : skuQty.entrySet()) {
					Product myProduct = whProducts.get(product.getKey());
					PPSkunit skuunit = null;
					if (myProduct != null) {
						skuunit = myProduct.getSkunit();
					}
					// "1" stays as the amount for an SKU with no unit found. Otherwise the amount
					// is price times pending quantity, so 6 at 2.5 gives 15.
					String amount = "1";

					if (skuunit != null) {
						double rate = NumberUtils.parseDouble(skuunit.getPrice());
						double quantity = NumberUtils.parseDouble(product.getValue());
						amount = NumberUtils.roundOff(rate * quantity);
					}

					POrderdetail orderdetail = new POrderdetail();
					orderdetail.setOrder_id(orderId);
					orderdetail.setQuantity(product.getValue());
					orderdetail.setSkunit_id(product.getKey());
					orderdetail.setId("");
					orderdetail.setAmount(amount);
					orderdetails.add(orderdetail);

				}
			}
			// The rewritten lines are stamped with the current local time, not the original order
			// date.
			String updated = DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss");
			updateOrderItems(outletId, orderId, orderdetails, updated);
		}
		return orderDetailCount;
	}

	/**
	 * Deletes the order's lines from both detail tables, then inserts each item into both tables
	 * in one transaction, with sampling "0" and an empty warehouse.
	 */
	private void updateOrderItems(String outletId, String orderId, List<POrderdetail> items, String created) {
		applicationModel.getDbHelper().delete("TelvanoUnfulfilledOrderDetails", "order_id=?", new String[]{String.valueOf(orderId)});
		applicationModel.getDbHelper().delete("TelvanoLastOrderDetail", "order_id=?", new String[]{String.valueOf(orderId)});


		SQLiteDatabase db = applicationModel.getDbHelper().getDatabase();
		DatabaseUtils.InsertHelper orderDetailInsert = new DatabaseUtils.InsertHelper(db, "TelvanoUnfulfilledOrderDetails");
		DatabaseUtils.InsertHelper lastOrderInsert = new DatabaseUtils.InsertHelper(db, "TelvanoLastOrderDetail");

		long start_time = System.currentTimeMillis();

		db.setLockingEnabled(false);
		db.beginTransaction();
		try {
			// Only a bare date gets a time part appended. A full timestamp, like the one from
			// updateOrderFromDisplay, is kept as is.
			if (created.indexOf(" ") == -1) {
				created = created + " 00:00:00";
			}

			// insert into unfulfilled and last order details
			for (POrderdetail orderdetail : items) {
				orderDetailInsert.prepareForInsert();
				applicationModel.getLastOrderDetailsModel().bindOrderdetail(orderDetailInsert,
						orderdetail, outletId, created, "0", "");
				orderDetailInsert.execute();

				lastOrderInsert.prepareForInsert();
				applicationModel.getLastOrderDetailsModel().bindOrderdetail(lastOrderInsert,
						orderdetail, outletId, created, "0", "");
				lastOrderInsert.execute();
			}

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			db.setLockingEnabled(true);
			orderDetailInsert.close();
			lastOrderInsert.close();
		}
	}


	private class PopulateSkunitsAsyncTask extends AsyncTask<String, Void, Void> {

		private String orderId;

		private String outletId;

		private String warehouseId;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the background step, asking the product display to
			// refresh.
			notifyProgressUpdate(Api.PRODUCT_DISPLAY, OpStates.REFRESH_VIEW);
		}


		@Override
		protected Void doInBackground(String... params) {
			// With fewer than three parameters, the wait and the field assignments are skipped,
			// but the refresh is still sent afterwards.
			if (params.length >= 3) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				orderId = params[0];
				outletId = params[1];
				warehouseId = params[2];

			}
			return null;
		}
	}
}
