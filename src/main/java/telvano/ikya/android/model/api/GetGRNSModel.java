/*
 * Keeps the stock transfers (GRNs) of the current user in step between the server, the local
 * SQLite tables and the in-memory maps that the screens read. Loading goes through a staged
 * pipeline driven by handleDownloadedData: an HTTP download is parsed into JsonUnfulfilledOrders,
 * then bulk-inserted by insertOrderDetailsBulk, or, when no refresh is forced, the rows already
 * stored are read back by defnDomFromDb. The id-keyed map, the date-keyed map and the date list
 * are rebuilt together, so they always describe the same set of transfers. The class also rewrites
 * unfulfilled-order details after edits, posts received transfers and fulfilled orders to the
 * server, and deletes orders locally once the server accepts them. The "All" and date-keyed
 * display maps are shared with the tasks model and are kept consistent by removeOrderFromDisplay
 * and updateOrderInDisplay.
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

/**
 * Model for stock transfers (GRNs): downloads them, stores them in TelvanoStockTransfer and
 * TelvanoStockTransferDetails, and keeps in-memory maps keyed by transfer id and by date. It also
 * handles unfulfilled-order updates and posts to the server.
 */
public class GetGRNSModel extends BaseModel {

	/**
	 * Result of the last parse, or null before the first one; defnDbStore inserts from this
	 * object, so it must be set by defnParseData first.
	 */
	DUnfulfilledOders JsonUnfulfilledOrders;
	/**
	 * Transfers to show, keyed by stock transfer id, in insertion order; it is cleared on each
	 * successful parse and refilled from the download or from the table.
	 */
	private LinkedHashMap<String, OrderfulfillmentData> mOrderFulfillmentHashMap;
	/**
	 * Received flag of each stored transfer, keyed by transfer id; populateExistingOrders fills it
	 * so the bulk insert can skip transfers already in the table.
	 */
	private LinkedHashMap<String, String> mExistingOrdersHashMap;
	/**
	 * Maps a date (the text before the first space of the created value), or the ALL key, to the
	 * transfers of that date keyed by id.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>> mOrdersHashmapDatewise;
	/**
	 * Dates for which the date-keyed map has entries; populateExistingOrders puts ALL first, and
	 * addOrderToHashmap appends each date the first time it is seen.
	 */
	private List<String> mOrderDates;
	private final String QUERY_GET_EXISTINGORDERS = "select * from TelvanoStockTransfer";
	public static final String ALL = "All";
	String outlet_id;
	PowerManager.WakeLock mWakeLock;
	private long mTimeDuration;
	/**
	 * Set while a download is in flight, so that doDownloadData does not start a second one.
	 */
	boolean mDownloading;
	private ApiExecContainer mApiExecContainer;
	private String TAG = getClass().getName().toString();
	/**
	 * Created value of the last inserted transfer, with " 00:00:00" appended when it has no time
	 * part.
	 */
	String mCreated;

	public GetGRNSModel(ApplicationModel applicationModel) {
		super(applicationModel);
		// Creates the empty maps and list before any loading method can use them.
		init();
	}

	/**
	 * Resets the parse result and replaces every map and the date list with new empty instances;
	 * it always returns true.
	 */
	public boolean init() {
		JsonUnfulfilledOrders = null;
		mOrderFulfillmentHashMap = new LinkedHashMap<String, OrderfulfillmentData>();
		mExistingOrdersHashMap = new LinkedHashMap<String, String>();
		mOrdersHashmapDatewise = new LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>>();
		mOrderDates = new ArrayList<String>();
		return true;
	}

	public boolean getUnfulfilledOrders() {
		// Uses the stored data when possible and only downloads when nothing can be read locally.
		return getUnfulfilledOrders(false);
	}

	/**
	 * Does nothing and returns false unless the user's workflow enables order fulfilment. Of the
	 * three paths (forced download, data already in memory, read from the table) only the
	 * in-memory one returns true, because only there the result is known at once; the others
	 * report through progress updates later.
	 */
	public boolean getUnfulfilledOrders(boolean force) {

		boolean ret = false;
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser()
				.getWorkflow().getOrderfulfil() > 0) {
			// A forced call always goes to the server, even when data is already in memory.
			if (force) {
				// refresh from server
				doDownloadData();
			} else if (mOrderFulfillmentHashMap != null
					&& mOrderFulfillmentHashMap.size() > 0) {
				// already in memory
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
				ret = true;
			} else {
				// Neither forced nor in memory: read the table through the DB_TO_DOM stage; if
				// that finds nothing, handleDownloadedData falls back to a download.
				ApiExecContainer tobj = new ApiExecContainer();
				tobj.setApiEnum(Api.GET_GNR_URL);
				tobj.setSubModelOperation(SubApiModelOp.DB_TO_DOM);
				mApiExecContainer = tobj;
				callDomFromDb(mApiExecContainer);
			}
		}
		// true means the in-memory data was reported ready synchronously; false means the result,
		// if any, arrives through a later progress update.
		return ret;
	}

	/**
	 * Starts the GET of stock transfers, but only when no download is running and the API's last
	 * state is unset, zero or a finished result, so a request already in progress is never
	 * repeated. Without network it reports OPERATION_RESULT_FALSE with the localized message
	 * instead. The return value is always false; completion is reported through
	 * handleDownloadedData.
	 */
	public boolean doDownloadData() {

		OpStates opt = application.ApiStateChecker().getOpstate(
				Api.GET_GNR_URL);
		if ((!mDownloading)
				&& ((opt == null) || (OpStates.ZERO_OP_STATE == opt)
						|| (OpStates.OPERATION_RESULT_FALSE == opt) || (OpStates.OPERATION_RESULT_TRUE == opt))) {
			ApiExecContainer tobj = new ApiExecContainer();
			tobj.setHttpMode(HttpMode.GET);
			tobj.setResponseType(ResponseType.STRING);

			String url = application.getDomainUrl()
					+ "stocktransfers/getstocktransfers";
			tobj.setStringUrl(url);
			String cookie = application.getDomainCookie();

			tobj.setStringCookie(cookie);
			tobj.setStringUserAgent("Android");
			tobj.setApiEnum(Api.GET_GNR_URL);
			tobj.setGsonClassOfT(DUnfulfilledOders.class);
			// The current parse result, possibly null, is handed to the container as the target
			// object for Gson, together with the class to parse into.
			tobj.setGsonObject(JsonUnfulfilledOrders);
			mApiExecContainer = tobj;
			// Start time in milliseconds; handleDownloadedData turns it into the elapsed seconds
			// of the request.
			mTimeDuration = System.currentTimeMillis();
			Logg.i(TAG, "GetMyUnfulfilledOrders API request started >>>>");
			if (application.checkNetwork()) {
				// The flag is cleared once a successful string response has been handed to
				// parsing, or when the HTTP call fails.
				mDownloading = true;
				downloadData(mApiExecContainer);
				notifyProgressUpdate(mApiExecContainer.apiEnum,
						OpStates.HTTP_PARAMETERS_SET);
			} else {
				// No request is sent and mDownloading stays false, so a later call can try again.
				String internetcheck = ApplicationModel.getContext()
						.getResources().getString(R.string.internetcheck);
				notifyProgressUpdate(mApiExecContainer.apiEnum,
						OpStates.OPERATION_RESULT_FALSE, internetcheck);
			}
		}
		// Always false, whether or not a request was started.
		return false;

	}

	/**
	 * Advances the pipeline one stage per callback: a successful HTTP string response goes to
	 * parsing, a successful parse goes to database storage, and a successful storage reports
	 * OPERATION_RESULT_TRUE. A failure at any stage reports OPERATION_RESULT_FALSE with a message,
	 * except that a failed read from the table (DB_TO_DOM) starts a download instead. An HTTP
	 * success with a response type other than STRING is not acted on and leaves mDownloading set.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer tobj) {
		SubApiModelOp subop = tobj.getSubModelOperation();
		SubOpState subopst = tobj.getSubOpState();
		String timeout = "There is something wrong with the Fulfillment data, please contact Telvano Support";
		String contactSupport = "There is something wrong with the Fulfillment data, please contact Telvano Support";

		if (subop == SubApiModelOp.HTTP) {
			if (subopst == SubOpState.TRUE) {
				if (tobj.getResponseType() == ResponseType.STRING) {
					// Converts the start time into elapsed whole seconds for the log (for example
					// 4500 ms becomes 4), then restarts the timer for the parse stage.
					mTimeDuration = (System.currentTimeMillis() - mTimeDuration) / 1000;
					stringResponse = tobj.getStringResponse().trim();
					Logg.i("GetGRNSModel", "GetGRNSModel API request returned >>>> Total time (in seconds) "
							+ mTimeDuration
							+ "\n stringresponse : "
							+ stringResponse);
					mTimeDuration = System.currentTimeMillis();
					// The flag is cleared only after parsing has been handed off, so no second
					// download can start in between.
					callParseData(tobj);
					mDownloading = false;
				}
			} else if (SubOpState.FAIL == subopst) {
				mDownloading = false;
				notifyProgressUpdate(tobj.apiEnum, OpStates.OPERATION_RESULT_FALSE,
						timeout);
			}

		} else if (subop == SubApiModelOp.PARSETODOM) {
			// Parsing stored its result in JsonUnfulfilledOrders, which callDbStore needs for the
			// insert.
			if (subopst == SubOpState.TRUE) {
				callDbStore(tobj);
			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(tobj.apiEnum, OpStates.OPERATION_RESULT_FALSE,
						contactSupport);
			}
		} else if (subop == SubApiModelOp.DB_STORAGE) {
			if (subopst == SubOpState.TRUE) {
				notifyProgressUpdate(tobj.apiEnum, OpStates.OPERATION_RESULT_TRUE);
			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(tobj.apiEnum, OpStates.OPERATION_RESULT_FALSE,
						timeout);
			}
		} else if (subop == SubApiModelOp.DB_TO_DOM) {
			// Rows were found in the table; the maps already hold them, so success is reported
			// without any network call.
			if (subopst == SubOpState.TRUE) {

				notifyProgressUpdate(Api.GET_GNR_URL, OpStates.OPERATION_RESULT_TRUE);

			} else {
				// Nothing stored locally yet, so the data is fetched from the server.
				doDownloadData();
			}
		}
	}

	/**
	 * Reports under the API of the last container stored in mApiExecContainer, so one of the
	 * loading paths must have set it before this overload is used.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(mApiExecContainer.apiEnum, opStates,
				0);
	}

	/**
	 * Same as the one-argument form but for an explicit API, with 0 as the extra value.
	 */
	public void notifyProgressUpdate(Api apiObj, OpStates opStates) {
		application.SendMajorUpdateIntent(apiObj, opStates, 0);
	}

	/**
	 * Always reports under GET_GNR_URL; others must be a String, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates, Object others) {
		application.SendMajorUpdateIntent(Api.GET_GNR_URL, opStates,
				(String) others);
	}

	/**
	 * The message must be a String, or the cast throws ClassCastException.
	 */
	public void notifyProgressUpdate(Api apiObj, OpStates opStates,
			Object others) {
		application.SendMajorUpdateIntent(apiObj, opStates, (String) others);
	}

	/**
	 * 
	 * @return hash map of the loaded stock transfers, keyed by id
	 */
	public LinkedHashMap<String, OrderfulfillmentData> getOrdersHashmap() {
		// Returns the field itself, so changes made by the caller change the model's map.
		return mOrderFulfillmentHashMap;
	}

	/**
	 * remove hash map data for a object id.
	 */
	public void removeHashMapVal(String objectid) {
		// Unknown ids, and a null or empty map, are ignored.
		if (mOrderFulfillmentHashMap != null && !mOrderFulfillmentHashMap.isEmpty()
				&& mOrderFulfillmentHashMap.containsKey(objectid)) {
			mOrderFulfillmentHashMap.remove(objectid);
		}
	}

	/**
	 * The activity manages the cursor, so it is deactivated and closed with the activity's
	 * lifecycle and the caller must not rely on it after that.
	 */
	public Cursor getRawQueryCursor(String rawquery, Activity activity) {
		Cursor cursor = applicationModel.getDbHelper().rawQuery(rawquery, null);
		activity.startManagingCursor(cursor);
		return cursor;
	}

	/**
	 * Fills one row of TelvanoStockTransfer in the helper prepared by the caller, each value
	 * HTML-decoded first; columns whose source value is null or empty are not bound.
	 */
	public void bindOrder(DatabaseUtils.InsertHelper ih, DOrder order) {
		ContentValues values = new ContentValues();
		// created always gets " 00:00:00" appended before it is stored.
		ih.bind(ih.getColumnIndex("created"),
				BasicUtil.getHtmlDecodedStr(order.getCreated() + " 00:00:00"));
		ih.bind(ih.getColumnIndex("id"),
				BasicUtil.getHtmlDecodedStr(order.getId()));
		if (order.getReceived() != null && order.getReceived().length() > 0) {
			ih.bind(ih.getColumnIndex("received"),
					BasicUtil.getHtmlDecodedStr(order.getReceived()));
		}
		if (order.getWarehouse_id() != null && order.getWarehouse_id().length() > 0) {
			ih.bind(ih.getColumnIndex("warehouse_id"),
					BasicUtil.getHtmlDecodedStr(order.getWarehouse_id()));
		}
		if (order.getWarehouse_id() != null && order.getWarehouse_id().length() > 0) {
			ih.bind(ih.getColumnIndex("warehouse_to"),
					BasicUtil.getHtmlDecodedStr(order.getWarehouseto()));
		}
		// The invoice id column is bound only when an invoice id is present.
		if (order.getInvoiceId() != null && order.getInvoiceId().length() > 0) {
			ih.bind(ih.getColumnIndex("invoiceid"),
					BasicUtil.getHtmlDecodedStr(order.getInvoiceId()));
		}

	}

	/**
	 * Inserts every downloaded transfer not yet stored, with its detail rows, in one transaction,
	 * and adds the new ones to the display maps. A transfer whose id is already stored is not
	 * written again; it is still shown unless its received flag is "1". Both insert helpers are
	 * closed and locking is restored in the finally block even when an insert throws, and then the
	 * transaction is rolled back because it was never marked successful.
	 */
	private void insertOrderDetailsBulk(DUnfulfilledOders orders,
			String orderType, String paymentMode) {
		SQLiteDatabase db = applicationModel.getDbHelper().getDatabase();
		DatabaseUtils.InsertHelper orderHelper = new DatabaseUtils.InsertHelper(db, "TelvanoStockTransfer");
		DatabaseUtils.InsertHelper orderDetailsHelper = new DatabaseUtils.InsertHelper(db,
				"TelvanoStockTransferDetails");
		// Refreshes the id-to-received map from the table before the loop checks each transfer
		// against it; this call also clears the date maps and restarts the date list with ALL.
		populateExistingOrders();

		long startNewPartition = System.currentTimeMillis();
		// Locking is turned off for the duration of the batch and switched back on in the finally
		// block.
		db.setLockingEnabled(false);
		db.beginTransaction();
		List<POrderdetail> orderdetails;
		try {
			if (orders != null && orders.getStocktranfers() != null) {
				for (DOrder order : orders.getStocktranfers()) {
					// A non-null status means the transfer id is already in the table.
					String ordeStatus = mExistingOrdersHashMap.get(order
							.getId());
					// transfers already stored are not inserted again; those not yet received are shown
					if (ordeStatus != null) {
						// Any received value other than "1" (compared ignoring case) keeps the
						// transfer on screen; it is not inserted again either way.
						if (!ordeStatus.equalsIgnoreCase("1")) {
							addOrderToHashmap(order);
						}
						continue;
					}
					// Header row first, then one row per detail line; all rows are inside the same
					// transaction.
					orderHelper.prepareForInsert();
					bindOrder(orderHelper, order);

					orderHelper.execute();
					addOrderToHashmap(order);
					// Keeps the created value of the transfer just stored; a value without a space
					// gets the midnight time appended.
					mCreated = order.getCreated();
					if (mCreated.indexOf(" ") == -1) { // ensure the date
														// has the time
														// component
						mCreated += " 00:00:00";
					}
					// Each detail line becomes one row in TelvanoStockTransferDetails; its stock
					// transfer id comes from the detail itself.
					orderdetails = order.getStockdetail();
					for (POrderdetail orderdetail : orderdetails) {
						orderDetailsHelper.prepareForInsert();
						bindOrderdetail(orderDetailsHelper, orderdetail);
						orderDetailsHelper.execute();
					}

				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.setLockingEnabled(true);
			orderHelper.close();
			orderDetailsHelper.close();
		}
	}

	/**
	 * Binds skunit_id, amount, the shipped units as quantity, and the transfer id of one detail
	 * line, each HTML-decoded.
	 */
	public void bindOrderdetail(DatabaseUtils.InsertHelper ih, POrderdetail orderdetail) {
		ih.bind(ih.getColumnIndex("skunit_id"),
				BasicUtil.getHtmlDecodedStr(orderdetail.getSkunit_id()));
		ih.bind(ih.getColumnIndex("amount"),
				BasicUtil.getHtmlDecodedStr(orderdetail.getAmount()));
		ih.bind(ih.getColumnIndex("quantity"),
				BasicUtil.getHtmlDecodedStr(orderdetail.getShippedunits()));
		ih.bind(ih.getColumnIndex("stock_transfer_id"),
				BasicUtil.getHtmlDecodedStr(orderdetail.getStocktransfer_id()));
	}

	/**
	 * Adds the order to the id-keyed hash map and to the date-wise hash maps,
	 * both under its own date and under "All".
	 * 
	 * @param order
	 */
	private void addOrderToHashmap(DOrder order) {

		// The created value must contain a space, otherwise indexOf returns -1 and substring
		// throws; the text before the first space becomes the date key.
		String date = order.getCreated();
		date = date.substring(0, date.indexOf(" "));
		OrderfulfillmentData ofd = new OrderfulfillmentData();
		ofd.setOrderDate(order.getCreated());
		ofd.setWarehouseId(order.getWarehouse_id());
		ofd.setReceived(order.getReceived());
		ofd.setWarehouseIdTo(order.getWarehouseto());
		ofd.setInvoiceId(order.getInvoiceId());
		ofd.setStockTransferId(order.getId());

		// put data in level-1 hash map
		mOrderFulfillmentHashMap.put(order.getId(), ofd);
		// The date is appended to mOrderDates only when the date map has no entry for it yet, so
		// each date appears once.
		if (mOrdersHashmapDatewise.get(date) == null) {
			mOrderDates.add(date);
		}
		// The same OrderfulfillmentData object is put under ALL and under its date, so changing it
		// in one map shows in the other.
		addOrderDatewise(ALL, ofd);
		addOrderDatewise(date, ofd);
	}

	/*
	 * Send only grns (status=received)
	 */
	public void sendGrns() {
		// Posts each transfer whose received flag is '1', one request per transfer, to the approve
		// endpoint with the domain cookie and the app's user agent. Responses are parsed as
		// PostBasicResponse and only logged; the local rows are left unchanged. Protocol, I/O,
		// encoding and JSON errors are printed and the loop moves on to the next row.
		Cursor trackerCursor = application
				.getRawQueryCursor("select * from TelvanoStockTransfer where received='1';");
		if (trackerCursor != null) {
			HttpClient httpClient = new DefaultHttpClient();
			String url = application.getDomainUrl()+"stocktransfers/approvestocktransfer";
			Logg.d(TAG, "Post request: " + url);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Cookie", application.getDomainCookie());
			httpPost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			StringBody data;
			// The same HttpPost is reused for every row; only its entity is replaced.
			while (trackerCursor.moveToNext()) {
				String orderId = trackerCursor.getString(trackerCursor
						.getColumnIndex("id"));

				try {
					// A new multipart body for each row, so each request carries just one
					// stocktransferId part.
					reqEntity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);
					data = new StringBody(orderId);
					reqEntity.addPart("data[stocktransferId]", data);

					Logg.d(TAG, "data[orderId] : " + orderId);

				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
				httpPost.setEntity(reqEntity);
				try {
					HttpResponse responsePost = httpClient.execute(httpPost);
					HttpEntity resEntity = responsePost.getEntity();
					if (resEntity != null) {
						String response = EntityUtils.toString(resEntity);
						Logg.i(TAG, response);
						Gson gsonParser = new Gson();
						PostBasicResponse jsonResp;
						try {
							jsonResp = gsonParser.fromJson(response,
									PostBasicResponse.class);
							// Only a non-null response with getResult1() true is logged as
							// submitted.
							if (jsonResp != null && jsonResp.getResult1()) {
								Logg.i(TAG,
										"submitted order order, Result: "
												+ jsonResp.getStocktransferId());

							}
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
					}

				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// The cursor is closed once every row has been posted.
			if (trackerCursor != null && (!trackerCursor.isClosed())) {
				trackerCursor.close();
			}
		}
	}
	

	/**
	 * Adds one entry to the inner map for the given key (a date or ALL), creating that map the
	 * first time; an entry with the same transfer id is replaced.
	 */
	private void addOrderDatewise(String datewise,
			OrderfulfillmentData orderfulfillmentData) {

		// check if we have any orders for given date
		LinkedHashMap<String, OrderfulfillmentData> orders = mOrdersHashmapDatewise
				.get(datewise);
		if (orders == null) {
			orders = new LinkedHashMap<String, OrderfulfillmentData>();
		}

		orders.put(orderfulfillmentData.getStockTransferId(),
				orderfulfillmentData);
		// Putting the map back is needed only when it was newly created; for an existing key it is
		// the same object.
		mOrdersHashmapDatewise.put(datewise, orders);
	}

	@Override
	public void defnParseData(ApiExecContainer tobj) {
		// Only GET_GNR_URL results are handled. A non-null parse result clears the id map, so it
		// is rebuilt from the download alone, and marks the stage TRUE; null marks it FAIL.
		if (tobj.getApiEnum() == Api.GET_GNR_URL) {
			JsonUnfulfilledOrders = (DUnfulfilledOders) tobj.getGsonObject();
			if (JsonUnfulfilledOrders != null) {
				mOrderFulfillmentHashMap.clear();
				tobj.setSubOpState(SubOpState.TRUE);
			} else {
				tobj.setSubOpState(SubOpState.FAIL);
			}
		}
		// CACHESTORE_FINISHED is sent for every call, whatever the parse result.
		notifyProgressUpdate(tobj.apiEnum, OpStates.CACHESTORE_FINISHED);
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer tobj) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer tobj) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer tobj) {
		// Marks the container as the storage stage before inserting, so its callback is handled by
		// the DB_STORAGE branch of handleDownloadedData.
		tobj.setSubModelOperation(SubApiModelOp.DB_STORAGE);
		insertOrderDetailsBulk(JsonUnfulfilledOrders, "", "");
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer tobj) {
		// Starts as TRUE and becomes FAIL only if the table yields nothing to show.
		tobj.setSubOpState(SubOpState.TRUE);
		// Passing false also adds each stored transfer whose received flag is not "1" to the
		// display maps.
		populateExistingOrders(false);
		// An empty map (no rows, or every transfer received) makes handleDownloadedData start a
		// download.
		if (mOrderFulfillmentHashMap.size() == 0) {
			tobj.setSubOpState(SubOpState.FAIL);
		}
		
		return tobj;
	}

	/**
	 * Builds one ClosingStockData per detail row of the given outlet and order, with the SKU name,
	 * the stock available in the row's warehouse, the price and the quantity already on the order.
	 * An empty list is returned while the product info has not been downloaded.
	 */
	public List<ClosingStockData> getOutletsData(String orderId, String outletId,
			String areaId) {
		List<ClosingStockData> idNameHashMap = new ArrayList<ClosingStockData>();
		if (applicationModel.getProductInfoApiModel().getProductInfo() == null) {
			Logg.d(TAG, "Product still not downloaded");
			return idNameHashMap;
		}
		// Selected by outlet and order ids; areaId is not used in this lookup.
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select skunit_id, quantity, amount,warehouse_id from " +
						"TelvanoUnfulfilledOrderDetails where outlet_id=?"
						+ " AND order_id=?;", new String[] { outletId, orderId });
		while (cursor.moveToNext()) {
			String skunitId = cursor
					.getString(0);
			String quantity = cursor
					.getString(1);

			String price = cursor.getString(cursor
					.getColumnIndex("amount"));
			String warehouseId = cursor.getString(cursor.getColumnIndex("warehouse_id"));
            // A row with a null or empty warehouse id uses the warehouse of the active visit.
            if(warehouseId==null || warehouseId.equalsIgnoreCase("")){
                warehouseId = applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
            }

			// calculation of skunit warehouse wise
			String availableQty = null;
			// The stock is known only when the warehouse has a product map that contains this SKU;
			// otherwise availableQty stays null.
			if (applicationModel.getProductInfoApiModel().getProductInfo() != null
					&& applicationModel.getProductInfoApiModel().getProductInfo()
							.getWarehouseProductHashMap(warehouseId) != null) {
				if (applicationModel.getProductInfoApiModel().getProductInfo()
						.getWarehouseProductHashMap(warehouseId).get(skunitId) != null) {
					availableQty = applicationModel.getProductInfoApiModel()
							.getProductInfo().getWarehouseProductHashMap(warehouseId)
							.get(skunitId).getSkunit().getAvailableinventory();
				}
			}
			String skuName = applicationModel.getProductInfoApiModel()
					.getProductInfo().getProductName(skunitId);
			// Unknown stock becomes the empty string before NumberUtils.parseInt converts it.
			if (availableQty == null) {
				availableQty = "";
			}
			ClosingStockData csd = new ClosingStockData(skuName,
					NumberUtils.parseInt(availableQty));
			// Storage the skuid & price required in return tab to submit the
			// return data to order table
			csd.setSkuId(skunitId);
			csd.setPrice(NumberUtils.parseDouble(price));
			// Storing the quantity qty which is already there on server while
			// calling Api
			csd.setEnteredVal(quantity);
			idNameHashMap.add(csd);
		}
		return idNameHashMap;
	}

	public void populateSkunitsAsync(String orderId, String outletId,
			String areaId) {
		// The task runs in the background; when it ends, onPostExecute sends REFRESH_VIEW for
		// PRODUCT_DISPLAY.
		PopulateSkunitsAsyncTask populateSkunitsAsyncTask = new PopulateSkunitsAsyncTask();
		populateSkunitsAsyncTask.execute(orderId, outletId, areaId);
	}

	/**
	 * Loads the items of the selected order into the products of the active
	 * visit.
	 */
	public boolean populateSkunits(String orderId, String outletId, String areaId) {
		// Copies the lines of an unfulfilled order into the active visit's modified products,
		// keyed by SKU id, and keeps each line's original quantity for later comparison in
		// updateOrderFromDisplay. It returns false before doing anything when the products are not
		// downloaded or no warehouse can be found; after a full run it also returns false, having
		// switched on scheme calculation for the visit.
		if (applicationModel.getProductInfoApiModel().getProductInfo() == null) {
			Logg.d(TAG, "Product still not downloaded");
			return false;
		}
		// How quantities are split into cases and units: 0, 1 and 2 are the cases of
		// setSkunitQuantity.
		int qtyInCases = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());
		boolean isQuantityInDecimal = applicationModel.getGetCompanyInfoModel()
				.isQuantityInDecimal();
		CategorizedProducts categorizedProducts = applicationModel.getProductInfoApiModel()
				.getProductInfo();

		WareHouse wareHouseArea = categorizedProducts
				.getAreawiseWareHouseHashMap().get(areaId);
		String warehouseId = null;
		// The warehouse comes from the first detail row of the order; the active visit's warehouse
		// is used when that is null or empty.
		Cursor warehouseCursor = applicationModel.getDbHelper().rawQuery(
				"select warehouse_id from TelvanoUnfulfilledOrderDetails where order_id=?",
				new String[] { orderId });
		if (warehouseCursor != null) {
			if (warehouseCursor.moveToFirst()) {
				warehouseId = warehouseCursor.getString(0);
			}
			warehouseCursor.close();
		}
		Logg.i(TAG, "Warehouse_Id=" + warehouseId);
		if(warehouseId==null || warehouseId.equalsIgnoreCase("")){
			warehouseId = applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
		}
		if (warehouseId == null || warehouseId.equalsIgnoreCase("")) {
			Logg.e(TAG, "Warehouse is not assigned to the user");
			return false;
		}
		// Prices, case sizes and stock are taken from this warehouse's products.
		HashMap<String, Product> wareHouseProducts = applicationModel.getProductInfoApiModel()
				.getProductInfo().getWarehouseProductHashMap(warehouseId);

		// Selected by outlet and order ids; areaId plays no part in this query.
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select skunit_id, quantity, amount,discount,is_sampling,is_Free from" +
						" TelvanoUnfulfilledOrderDetails where outlet_id=?"
						+ " AND order_id=?;", new String[] { outletId, orderId });


		while (cursor.moveToNext()) {
			String skunitId = cursor
					.getString(0);
			String quantity = cursor
					.getString(1);
			String price = cursor.getString(cursor
					.getColumnIndex("amount"));
			String discount = cursor.getString(cursor.getColumnIndex("discount"));
			String isSampling = cursor.getString(cursor.getColumnIndex("is_sampling"));
			String isFree = cursor.getString(cursor.getColumnIndex("is_Free"));
			// Unit price of the line, for example amount 120 over quantity 10 gives 12.
			double skuPrice = NumberUtils.parseDouble(price)/NumberUtils.parseDouble(quantity);
			// A line is skipped when its unit price equals the company's free SKU price and
			// is_sampling is "0", or when both is_Free and is_sampling are "1".
			double freeSkuPrice = NumberUtils.parseDouble(
					applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice());

			// free and sampling items are skipped
			if((freeSkuPrice == skuPrice && isSampling.equalsIgnoreCase("0"))||(isFree.equalsIgnoreCase("1") && isSampling.equalsIgnoreCase("1"))){
				continue;
			}

			String skuName = applicationModel.getProductInfoApiModel()
					.getProductInfo().getProductName(skunitId);
			PPSkunit skunit = new PPSkunit();
			skunit.setId(skunitId);
			skunit.setName(skuName);
			// SKUs missing from the warehouse keep only id and name, with no quantity, price or
			// discount.
			Product wareHouseProduct = wareHouseProducts.get(skunitId);
			if (wareHouseProduct != null) {
				PPSkunit ppSkunit = wareHouseProduct.getSkunit();
				// The quantity is split using the warehouse product's units per case.
				setSkunitQuantity(skunit, quantity, qtyInCases, NumberUtils.parseInt(ppSkunit.getUnitspercase()), isQuantityInDecimal);
				skunit.setPrice(ppSkunit.getPrice());
				skunit.setUnitspercase(ppSkunit.getUnitspercase());
				skunit.setMrp(ppSkunit.getMrp());
				skunit.setAvailableinventory(ppSkunit.getAvailableinventory());
				skunit.setTransactionInMrp(applicationModel.getGetCompanyInfoModel()
						.isTransactioninmrp() ? 1 : 0);

				// Discount type 2 holds a percentage of the SKU's current price: a discount of 5
				// on a price of 50 gives 5 / 50 * 100 = 10.
				skunit.setDiscountType(2);
				double discountPercent = NumberUtils.parseDouble(discount)/NumberUtils.parseDouble(ppSkunit.getPrice())*100;
				skunit.setDiscount(discountPercent+"");
			}
			// The entry is added even when the warehouse lacks the SKU, and replaces any earlier
			// entry with the same SKU id.
			applicationModel.getVisitsModel().getActiveVisitData()
					.getModifiedProductsHashmap().put(skunitId, skunit);
			applicationModel.getVisitsModel().getActiveVisitData()
					.getOriginalOrderQuantity().put(skunitId, quantity);
		}
		if(cursor!=null){
			cursor.close();
		}
		// Scheme settings are refreshed only after all lines are in the visit.
		applicationModel.getVisitsModel().getActiveVisitData().setSchemeDiscountVisibility();
		applicationModel.getVisitsModel().getActiveVisitData().setCalculateSchemes(true);

		return false;
	}

	/**
	 * Sets the total quantity, the whole cases and the leftover units of a SKU from one quantity
	 * string. With quantity 25 and 12 per case, cases is 2 and units is 1; the quantity is "25",
	 * or rounded to two places when decimals are allowed. If unitsperCase is 0 the double division
	 * gives Infinity and the remainder NaN, so the casts give cases Integer.MAX_VALUE and units 0.
	 */
	private void setSkunitQuantity(PPSkunit skunit, String qty, int qtyInCases, int unitsperCase
			, boolean isQuantityInDecimal){
		double quantityDouble = NumberUtils.parseDouble(qty);
		// Cases and units are truncated toward zero, so a fractional quantity keeps only whole
		// cases and whole units.
		double cases = (int)(quantityDouble / unitsperCase);
		double units = (int)(quantityDouble % unitsperCase);
		String quantity = (int)quantityDouble +"";
		// Without decimals the quantity is the truncated integer, for example 7.8 becomes "7".
		if(isQuantityInDecimal){
			quantity = NumberUtils.roundOff(quantityDouble, 2);
		}
		skunit.setQuantity(quantity);

		String casesStr = "" + (int)cases;

		String unitsStr = "" + (int)units;
		// Mode 0 shows cases and units, 1 only cases with units blank, 2 the whole quantity as
		// units with cases blank; any other value leaves both unset.
		switch (qtyInCases){
			case 0: // cases and units
				skunit.setUnits(unitsStr);
				skunit.setCases(casesStr);
				break;
			case 1: // cases only
				skunit.setCases(casesStr);
				skunit.setUnits("");
				break;
			case 2: // units only
				skunit.setCases("");
				skunit.setUnits(quantity);
				break;
		}
	}

	/**
	 * Runs doInBackground off the main thread, then refreshes the product display on the main
	 * thread.
	 */
	private class PopulateSkunitsAsyncTask extends
			AsyncTask<String, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			notifyProgressUpdate(Api.PRODUCT_DISPLAY,
					OpStates.REFRESH_VIEW);
		}

		@Override
		protected Void doInBackground(String... params) {
			// Only calls with at least the order, outlet and area ids wait, about one second.
			if (params.length >= 3) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String orderId = params[0];
				String outletId = params[1];
				String areaId = params[2];
			}
			return null;
		}
	}

	/**
	 * Reads the status of all stored stock transfers.
	 */
	private void populateExistingOrders() {
		// Status only: fills mExistingOrdersHashMap without adding transfers to the display maps,
		// though the date maps are still cleared.
		populateExistingOrders(true);
	}

	/**
	 * Reads the status of all stored stock transfers; unless onlyOrderStatus
	 * is set, the ones not yet received are also added to the display maps.
	 */
	private void populateExistingOrders(boolean onlyOrderStatus) {
		// Both date structures are cleared first and ALL is always the first date, so the list is
		// rebuilt from scratch on each call.
		mOrderDates.clear();
		mOrdersHashmapDatewise.clear();
		mOrderDates.add(ALL);
		mExistingOrdersHashMap.clear();
		Cursor cursor = application.getRawQueryCursor(QUERY_GET_EXISTINGORDERS);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String received = "";
				int receivedIndex = cursor.getColumnIndex("received");
				// Every stored row is read, whether or not it is shown later.
				received = cursor.getString(receivedIndex);

				int StockTransferIndex = cursor.getColumnIndex("id");
				String stocktransferId = cursor.getString(StockTransferIndex);

				int orderDateIndex = cursor.getColumnIndex("created");
				String orderDate = cursor.getString(orderDateIndex);
				String invoiceId = cursor.getString(cursor.getColumnIndex("invoiceid"));
				String warehouse_id = cursor.getString(cursor.getColumnIndex("warehouse_id"));
				String warehouse_to = cursor.getString(cursor.getColumnIndex("warehouse_to"));
				// Every stored transfer gets an entry; a later row with the same id replaces the
				// earlier one.
				mExistingOrdersHashMap.put(stocktransferId, received);
				// In status-only mode the display maps stay empty apart from ALL in the date list.
				if (onlyOrderStatus) {
					continue;
				}
				// Transfers not yet received, and whose received value is non-null, are rebuilt as
				// DOrder objects and shown.
				if (received != null  && !received.equalsIgnoreCase("1")) {
					DOrder order = new DOrder();
					order.setReceived(received);
					order.setStockTransferId(stocktransferId);
					order.setWarehouse_id(warehouse_id);
					order.setWarehouseto(warehouse_to);
					// The stored created value is the one that already ends in " 00:00:00", so it
					// contains the space that addOrderToHashmap splits on.
					order.setFordate(orderDate);
					order.setInvoiceId(invoiceId);
					addOrderToHashmap(order);
				}
			}
			cursor.close();
		}

	}

	/**
	 * Marks a stock transfer as received in the table and stores its invoice id; the display maps
	 * then get order state "1" for it.
	 */
	public void updateOrder(String orderId, String status, String billno,
							String invoiceId, int is_edited) {
		ContentValues values = new ContentValues();
		values.put("id", orderId);
		values.put("invoiceid", invoiceId);
		// received is always set to "1" here, whatever status is passed.
		values.put("received", "1");
		applicationModel.getDbHelper().update(
				"TelvanoStockTransfer",
				values,
				"id=?", new String[] { orderId });
		// Only the exact, case-sensitive status "submitted" drops the transfer from the id map.
		if (status.equals("submitted")) {
			mOrderFulfillmentHashMap.remove(orderId);
		}
		// The display entry stays in the date maps, with order state "1".
		updateOrderInDisplay(orderId, "1");

	}

	/**
	 * Writes the status and its numeric order state to TelvanoUnfulfilledOrders:
	 * "partialfulfilled" gives 5, "rejected" gives 4 (both ignoring case), and any other status
	 * gives 3.
	 */
	public void updateOrder(String orderId, String status) {
		int order_state_id = 3;
		if (status.equalsIgnoreCase("partialfulfilled")) {
			order_state_id = 5;
		} else if (status.equalsIgnoreCase("rejected")) {
			order_state_id = 4;
		}

		ContentValues values = new ContentValues();
		values.put("id", orderId);
		values.put("status", status);
		values.put("orderstate_id", order_state_id);
		applicationModel.getDbHelper().update(
				"TelvanoUnfulfilledOrders",
				values,
				"id=?", new String[] { orderId });
		// This check is case-sensitive, so only the exact lowercase "rejected" removes the order
		// from the id map.
		if (status.equals("rejected")) {
			mOrderFulfillmentHashMap.remove(orderId);
		}
	}

	/* Posts each fulfilled order to the server and deletes it locally once accepted */
	public void sendFulfilledOrders() {
		// Posts each fulfilled, unedited order to the fulfil endpoint with a fixed comment, its
		// bill number and its task's assignee and status. An order is deleted locally, header and
		// details, only when the server answers with getResult() true. Network and parse errors
		// are printed and the order is left for a later run.
		Cursor trackerCursor = application
				.getRawQueryCursor("select * from TelvanoUnfulfilledOrders " +
						"where status='fulfilled' AND is_edited=0;");
		if (trackerCursor != null) {
			while (trackerCursor.moveToNext()) {
				String orderId = trackerCursor.getString(trackerCursor
						.getColumnIndex("id"));
				String billNo = trackerCursor.getString(trackerCursor
						.getColumnIndex("billno"));
				String invoiceId = trackerCursor.getString(trackerCursor
						.getColumnIndex("invoiceid"));

				String taskassineeId = "";
				String taskStatus = "";
				// Only the first task row whose tasktype_id equals the order id is used; without
				// one, both values stay empty strings.
				Cursor taskCursor = applicationModel.getDbHelper()
						.rawQuery("Select taskassignee_id ,status_id from " +
								" TelvanoTasks where tasktype_id = ?;", new String[] { orderId });
				if (taskCursor != null && taskCursor.getCount() > 0) {
					taskCursor.moveToNext();
					taskassineeId = taskCursor.getString(taskCursor
							.getColumnIndex("taskassignee_id"));
					taskStatus = taskCursor.getString(taskCursor
							.getColumnIndex("status_id"));
				}
				taskCursor.close();

				HttpClient httpClient = new DefaultHttpClient();
				// The order id is put in the path, followed by "/0/1".
				String url = application.getDomainUrl() + "orders/fulfil/"
						+ orderId + "/0/1";
				Logg.d(TAG, "Post request: " + url);
				HttpPost httpPost = new HttpPost(url);
				httpPost.setHeader("Cookie", application.getDomainCookie());
				httpPost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				StringBody data;

				// The bill number is sent only when non-empty; the task fields are sent whenever
				// non-null, which includes the default empty strings.
				try {
					data = new StringBody("Fulfilled from mobile");
					reqEntity.addPart("data[Order][comment]", data);
					Logg.d(TAG, "data[Order][comment] : Fulfilled from mobile");
					if (billNo != null && billNo.length() > 0) {
						data = new StringBody(billNo);
						reqEntity.addPart("data[Order][billno]", data);
						Logg.d(TAG, "data[Order][billno] : " + billNo);
					}
					if (taskassineeId != null) {
						data = new StringBody(taskassineeId);
						reqEntity.addPart("data[Task][taskassignee_id]", data);
						Logg.d(TAG, "data[Task][taskassignee_id]"
								+ taskassineeId);
					}
					if (taskStatus != null) {
						data = new StringBody(taskStatus);
						reqEntity.addPart("data[Task][status_id]", data);
						Logg.d(TAG, "data[Task][status_id]" + taskStatus);
					}
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
				httpPost.setEntity(reqEntity);
				try {
					HttpResponse responsePost = httpClient.execute(httpPost);
					HttpEntity resEntity = responsePost.getEntity();
					if (resEntity != null) {
						String response = EntityUtils.toString(resEntity);
						Logg.i(TAG, response);
						Gson gsonParser = new Gson();
						PostBasicResponse jsonResp;
						try {
							jsonResp = gsonParser.fromJson(response,
									PostBasicResponse.class);
							// A failed or unparsable response leaves the order in the table, so
							// the next call sends it again.
							if (jsonResp != null && jsonResp.getResult()) {
								Logg.i(TAG,
										"Fulfilled order, Result: "
												+ jsonResp.getResult()
												+ ", Response: "
												+ jsonResp.getReason());
								Logg.d(TAG, "Fulfilled Order: orderId"
										+ orderId);
								// Order is deleted here from the
								// TelvanoUnfulfilledOrders table
								deleteFulfilledOrder(orderId);

							}
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
					}

				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (trackerCursor != null && (!trackerCursor.isClosed())) {
				trackerCursor.close();
			}
		}
	}



	/**
	 * Marks every non-empty invoice linked to the order in TelvanoDSMain as done in the DS invoice
	 * tracker, then deletes the order header and all its detail rows.
	 */
	public void deleteFulfilledOrder(String orderId) {
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select invoice_id from TelvanoDSMain where order_id=?",
				new String[] { orderId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String invoiceId = cursor.getString(cursor
						.getColumnIndex("invoice_id"));
				if (invoiceId != null && invoiceId.length() > 0) {
					// Marking the invoice linked to the order as done in
					// the DS invoice tracker
					applicationModel.getSendOfflineSales()
							.updateDSInvoiceTrackerDone(invoiceId);
				}
			}
		}

		// The deletes run whether or not any invoice was found.
		applicationModel.getDbHelper().delete(
				"TelvanoUnfulfilledOrders",
				"id=?", new String[] { orderId });
		applicationModel.getDbHelper().delete(
				"TelvanoUnfulfilledOrderDetails",
				"order_id=?", new String[] { orderId });

	}

	/**
	 * Returns the list itself, with ALL first once populateExistingOrders has run.
	 */
	public List<String> getOrderDates() {
		return mOrderDates;

	}

	/**
	 * null when no transfer has that date.
	 */
	public LinkedHashMap<String, OrderfulfillmentData> getOrdersForDate(
			String date) {
		return mOrdersHashmapDatewise.get(date);
	}

	public LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>> getOrdersDatewise() {
		return mOrdersHashmapDatewise;
	}

	// Removes the order from the "All" and date-wise display maps
	public void removeOrderFromDisplay(String orderId) {
		// Drops an order from the ALL map and from the map of its date, and from the beat-wise
		// outlet model. When this model has no ALL map the tasks model's one is used. The same map
		// objects are then put under the same keys in both this model and the tasks model, so both
		// models share them afterwards.
		LinkedHashMap<String, OrderfulfillmentData> orders = applicationModel
				.getGRNSModel().getOrdersForDate(ALL);
		applicationModel.getBeatWiseOutletModel().removeHashMapVal(orderId);
		if (orders == null) {
			orders = applicationModel.getTasksModel().getOrdersForDate(ALL);
		}
		OrderfulfillmentData order = orders.get(orderId);
		if (order != null) {
			String date = order.getOrderDate();
			date = date.substring(0, date.indexOf(" "));
			// The date key is taken from the stored order date before the entry is removed.
			orders.remove(orderId);

			// Update orders in hash map for Orders
			applicationModel.getGRNSModel().getOrdersDatewise()
					.put(ALL, orders);
			// Update orders in hash map for Tasks
			applicationModel.getTasksModel().getOrdersDatewise()
					.put(ALL, orders);
			orders = applicationModel.getGRNSModel()
					.getOrdersForDate(date);
			if (orders == null) {
				orders = applicationModel.getTasksModel().getOrdersForDate(
						date);
			}
			orders.remove(orderId);
			// Update orders in hash map for Orders
			applicationModel.getGRNSModel().getOrdersDatewise()
					.put(date, orders);
			// Update orders in hash map for Tasks
			applicationModel.getTasksModel().getOrdersDatewise()
					.put(date, orders);
		}
	}

	// Sets the order state of the order in the "All" and date-wise display maps
	public void updateOrderInDisplay(String orderId, String orderStateId) {
		// Sets the order state on the order's entry; the entry comes from this model's ALL map,
		// which must exist. Because the ALL and date maps hold the same object, the second set
		// writes the same value again.
		LinkedHashMap<String, OrderfulfillmentData> orders = applicationModel
				.getGRNSModel().getOrdersForDate(ALL);
		OrderfulfillmentData order = orders.get(orderId);
		if (order != null) {
			String date = order.getOrderDate();
			date = date.substring(0, date.indexOf(" "));
			order.setOrderStateId(orderStateId);
			orders.put(orderId, order);
			// Update orders in hash map for Orders
			applicationModel.getGRNSModel().getOrdersDatewise()
					.put(ALL, orders);
			// If this model has no map for the date, the tasks model's one is used, and it is
			// shared with both models afterwards.
			orders = applicationModel.getGRNSModel()
					.getOrdersForDate(date);
			if (orders == null) {
				orders = applicationModel.getTasksModel().getOrdersForDate(
						date);
			}
			// The order must also be in the date map, since order is used without a null check.
			order = orders.get(orderId);
			order.setOrderStateId(orderStateId);
			orders.put(orderId, order);
			// Update orders in hash map for Orders
			applicationModel.getGRNSModel().getOrdersDatewise()
					.put(date, orders);
			// Update orders in hash map for Tasks
			applicationModel.getTasksModel().getOrdersDatewise()
					.put(date, orders);
		}
	}

	/**
	 * true when at least one order has status 'fulfilled' and is_edited 0, which are the rows
	 * sendFulfilledOrders posts.
	 */
	public boolean hasFulfilledOrdersToSync() {
		boolean ret = false;
		int count = 0;
		Cursor trackerCursor = application
				.getRawQueryCursor("select count(*) from TelvanoUnfulfilledOrders where status='fulfilled' AND is_edited=0;");
		if (trackerCursor != null) {
			if (trackerCursor.moveToFirst()) {
				count = trackerCursor.getInt(0);
			}
			if (trackerCursor != null) {
				trackerCursor.close();
			}
			if (count > 0) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Works out what is still pending on an order after its lines were edited and rewrites the
	 * stored details. For each original SKU the remaining quantity is original minus edited,
	 * floored at 0; a SKU not edited keeps its original quantity. It returns how many SKUs still
	 * have something pending; at 0 the order only leaves the display and the stored details are
	 * untouched.
	 */
	public int updateOrderFromDisplay(String orderId,
									  HashMap<String, PPSkunit> editedQuantity,
									  HashMap<String, String> originalQuantity) {
		String warehouseId = applicationModel.getVisitsModel().getActiveVisitData()
				.getWarehouseId();
		String outletId = applicationModel.getVisitsModel().getActiveVisitData()
				.getOutletId();
		List<POrderdetail> skusInOrder = new ArrayList<POrderdetail>();
		int skuCount = 0;

		// Starts from the edited quantities; SKUs that also appear in originalQuantity are
		// overwritten below with their remaining quantity.
		HashMap<String, String> skusWithQuantity = new HashMap<String, String>();
		// Put all the items in edit
		for (Map.Entry<String, PPSkunit> entry : editedQuantity
				.entrySet()) {
			skusWithQuantity.put(entry.getKey(), entry.getValue()
					.getQuantity());
		}
		// Example: original 10 and edited 4 leaves 6 and counts the SKU; edited 12 gives -2,
		// stored as 0 and not counted.
		for (Map.Entry<String, String> entry : originalQuantity
				.entrySet()) {
			String skuId = entry.getKey();
			double originalQty = NumberUtils.parseDouble
					(entry.getValue());
			PPSkunit skunit = editedQuantity.get(skuId);
			double quantity = 0d;
			if (skunit != null) {
				double editQTY = NumberUtils.parseDouble(skunit.getQuantity());
				quantity = originalQty - editQTY;
				if (quantity > 0) {
					skuCount++;
				} else {
					quantity = 0;
				}
			} else {
				// A SKU that was not edited counts as still pending and is stored with its
				// original quantity.
				quantity = originalQty;
				skuCount++;
			}
			// The remaining quantity is stored as a string, rounded by NumberUtils.roundOff.
			skusWithQuantity.put(skuId, NumberUtils.roundOff(quantity));
		}
		HashMap<String, Product> productsInArea = null;
		if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
			productsInArea = applicationModel
					.getProductInfoApiModel().getProductInfo()
					.getWarehouseProductHashMap(warehouseId);
		}
		// populate the skus in order with updated quantity and update the db
		if (skuCount == 0) {
			// Nothing is pending, so the order is removed from the display maps and its stored
			// details are not changed.
			removeOrderFromDisplay(orderId);
		} else {
			// Without product info for the warehouse no detail rows are built, so updateOrderItems
			// deletes the old rows and inserts none.
			if (productsInArea != null) {
				for (Map.Entry<String, String> entry : skusWithQuantity.entrySet()) {
					String amount;
					String skuId = entry.getKey();
					Product product = productsInArea.get(skuId);
					PPSkunit skunit = null;
					if (product != null) {
						skunit = product.getSkunit();
					}
					// Amount is the warehouse price times the remaining quantity, for example 12.5
					// x 4 = 50; SKUs with no product in the warehouse keep the value "1".
					amount = "1";
					if (skunit != null) {
						double amt = NumberUtils.parseDouble(skunit
								.getPrice())
								* NumberUtils.parseDouble(entry.getValue());
						amount = NumberUtils.roundOff(amt);
					}

					POrderdetail orderDetail = new POrderdetail();
					orderDetail.setOrder_id(orderId);

					orderDetail.setQuantity(entry.getValue());
					orderDetail.setSkunit_id(skuId);

					orderDetail.setId("");

					orderDetail.setAmount(amount);
					skusInOrder.add(orderDetail);
				}
			}
			// The current date and time become the time of each rewritten detail row.
			String dateTime = DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss");
			updateOrderItems(outletId, orderId, skusInOrder, dateTime);
		}
		return skuCount;
	}

	/**
	 * Replaces the order's rows in TelvanoUnfulfilledOrderDetails and TelvanoLastOrderDetail with
	 * the given list. The deletes run before the transaction begins, so they stay in effect even
	 * if a later insert fails and the transaction rolls back.
	 */
	private void updateOrderItems(String outletId, String orderId,
								  List<POrderdetail> ordersDetailList, String time) {
		/*
		 * Delete all previous entries and insert fresh db
		 * entries
		 */
		applicationModel.getDbHelper().delete(
				"TelvanoUnfulfilledOrderDetails",
				"order_id=?", new String[] { orderId });
		applicationModel.getDbHelper().delete(
				"TelvanoLastOrderDetail",
				"order_id=?", new String[] { orderId });
		SQLiteDatabase db = applicationModel.getDbHelper().getDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
				"TelvanoUnfulfilledOrderDetails");
		DatabaseUtils.InsertHelper confirmOrderDetailIh = new DatabaseUtils.InsertHelper(db, "TelvanoLastOrderDetail");
		long startNewPartition = System.currentTimeMillis();
		// Locking is off only while the inserts run and is restored in the finally block, along
		// with closing both helpers.
		db.setLockingEnabled(false);
		db.beginTransaction();
		try {
			// Times without a space get midnight appended; the value passed from
			// updateOrderFromDisplay already has its time part.
			if (time.indexOf(" ") == -1) { // ensure the date has the time component
				time += " 00:00:00";
			}
			// Each detail row is written identically to both tables, so TelvanoLastOrderDetail
			// mirrors the new unfulfilled details.
			for (POrderdetail orderDetail : ordersDetailList) {
				ih.prepareForInsert();
				applicationModel.getLastOrderDetailsModel()
						.bindOrderdetail(ih, orderDetail, outletId, time,
								"" + 0, "");
				ih.execute();
				confirmOrderDetailIh.prepareForInsert();
				applicationModel.getLastOrderDetailsModel()
						.bindOrderdetail(confirmOrderDetailIh, orderDetail, outletId, time,
								"" + 0, "");
				confirmOrderDetailIh.execute();
			}
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			db.setLockingEnabled(true);
			ih.close();
			confirmOrderDetailIh.close();
		}
	}

}
