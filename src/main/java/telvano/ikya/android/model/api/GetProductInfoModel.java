/*
 * Loads the product catalogue for the logged-in user and keeps it in memory, in a per-user cache
 * file and in SQLite tables. A load first tries the cache file (doDownloadDAta, then
 * defnDomFromFile); handleDownloadedData then reacts to the sub-operation and state left in the
 * shared ApiExecContainer. A failed file read falls back to a server download (defnDownloadData),
 * and a successful parse (defnParseData) can lead to a database rebuild (defnDbStore, insertToDb).
 * mRunning keeps loads from overlapping, and mFirstTime decides when a one-off sync message is
 * sent. After an order is fulfilled, quantities are subtracted from warehouse stock and the cache
 * file is rewritten on an AsyncTask.
 */
package telvano.ikya.android.model.api;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the parsed catalogue in mCategorizedProducts and one ApiExecContainer that the file, HTTP,
 * parse and DB steps all read and write in turn.
 */
public class GetProductInfoModel extends BaseModel {

	/**
	 * Holds a start timestamp in milliseconds or, just after a step ends, the elapsed whole
	 * seconds; each timed step overwrites it, so only one step can be timed at a time.
	 */
	private long mTimeDuration;
	/**
	 * The cache file name is this prefix plus the login username, so each user reads and writes a
	 * separate file.
	 */
	public static final String FILENAME_PREFIX = "TelvanoProductInfo_";
	String TAG = "ProductInfo";
	/**
	 * The one container passed through every step; clear() swaps in a new one, which drops the
	 * file name, response type and any held response.
	 */
	ApiExecContainer apiContainer = null;
	private CategorizedProducts mCategorizedProducts = null;
	/**
	 * Set while a file read, download or parse is in progress, and cleared when that step finishes
	 * or cannot start.
	 */
	private boolean mRunning = false;
	/**
	 * When false, the next TRUE or FALSE progress update also sends a PUSH_NOTIFICATION_SYNC
	 * message and sets this back to true, so the message goes out once for each forced download.
	 */
	private boolean mFirstTime;
	/**
	 * Set by either updateInventoryAfterOrderFulfillment when at least one quantity changed; it is
	 * only read or reset through its accessors.
	 */
	private boolean mOrderFulfilled;
	/**
	 * Gates the database rebuild after a parse. defnDownloadData sets it to true and nothing here
	 * sets it back, so after the first download attempt every successful parse rebuilds the
	 * tables.
	 */
	private boolean mInsertToDb;

	public GetProductInfoModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mCategorizedProducts = null;
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_PRODUCTINFO);
		apiContainer.setGsonClassOfT(CategorizedProducts.class);
		// mCategorizedProducts was just set to null, so the container starts with no Gson object.
		apiContainer.setGsonObject(mCategorizedProducts);
		mFirstTime = true;
		mOrderFulfilled = false;
		mInsertToDb = false;
	}

	/**
	 * Points the container at the current login's cache file; the userId argument plays no part in
	 * the name.
	 */
	public void updateFilestore(String userId) {
		apiContainer.setFileName(FILENAME_PREFIX
				+ applicationModel.getPdaLoginModel().getUsername());
	}

	/**
	 * Does nothing unless user info is loaded and at least one of the sale, order, stock-at-outlet
	 * or stock-at-warehouse workflow values is above zero. An in-memory catalogue is reported as
	 * ready at once; otherwise the cache file is read.
	 */
	public void doDownloadDAta() {
		PUser user = null;
		// Check the employee workflow. If warehouse is available for employee
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null)
			user = applicationModel.getGetUserInfoModel().getJsonUserInfo()
					.getUser();
		if (user != null
				&& (user.getWorkflow().getSale() > 0
						|| user.getWorkflow().getOrder() > 0
						|| user.getWorkflow().getStockatoutlet() > 0
						|| user.getWorkflow().getStockatwarehouse() > 0)) {
			if (isRunning()) {
				// Already downloading
				Logg.d(TAG, "Task already in progress please wait...");
				return;
			} else if (mCategorizedProducts != null) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			} else {
				apiContainer.setFileName(FILENAME_PREFIX
						+ applicationModel.getPdaLoginModel().getUsername());
				// FILE_STREAM selects the branch in defnDomFromFile that opens the cache file.
				apiContainer.setResponseType(ResponseType.FILE_STREAM);
				// A fresh, empty CategorizedProducts is filled by fromJson, so an earlier parse
				// result is never reused.
				apiContainer.setJsonUtil(new CategorizedProducts());
				callDomFromFile(apiContainer);

			}
		}

	}

	/**
	 * Moves the load on to its next step according to the sub-operation and state that the
	 * previous step left in the container.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		// The body is logged only when it is under 2,000,000 bytes in the platform default
		// encoding.
		if (apiContainer.getStringResponse() != null
				&& apiContainer.getStringResponse().getBytes().length < 2000000) {
			Logg.i(TAG, "StringResponse" + apiContainer.getStringResponse());
		} else {
			Logg.i(TAG, "response is very large ,so not  printing");
		}

		// The company's fbvar flag decides below whether a successful file read is reported again
		// from here.
		int fbvarValue = getIntForSqlQuery("select fbvar from TelvanoCompanyInfo;");
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		// A missing or unparsable cache file falls back to downloading from the server.
		if (subop == SubApiModelOp.FILE_TO_DOM && subopst == SubOpState.FAIL) {
			Logg.d(TAG, "failded to dom");
			defnDownloadData();// calling api
		} else if (subop == SubApiModelOp.FILE_TO_DOM
				&& subopst == SubOpState.TRUE) {
			// When fbvar is not 1, this branch sends nothing further.
			if (fbvarValue == 1) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			}
		} else if (subop == SubApiModelOp.PARSETODOM
				&& subopst == SubOpState.TRUE) {
			// Runs only after a successful parse, so the price auto-sync entry is dropped only
			// when fresh data has arrived.
			resetmodelData();

			Logg.d(TAG, "Insert to DB: " + mInsertToDb);
			if (mInsertToDb) {
				callDbStore(apiContainer);
			}
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
		} else if (subop == SubApiModelOp.HTTP && subopst == SubOpState.TRUE) {
			// Gives elapsed whole seconds by integer division. For example, a request started at
			// 1,000,000 ms that answers at 1,004,500 ms logs 4.
			mTimeDuration = System.currentTimeMillis() - mTimeDuration;
			mTimeDuration = mTimeDuration / 1000;
			Logg.i(TAG, "GetProductInfoModel API response time : "
					+ mTimeDuration);
			// Restarts the timer so the parse time logged in defnParseData covers only the parse.
			mTimeDuration = System.currentTimeMillis();
			// STRING responses are parsed and also written to the cache file. Stream responses are
			// parsed straight into a new CategorizedProducts and are not written to the file in
			// this branch; defnDownloadData always asks for INPUT_STREAM, so server downloads take
			// that path.
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				Logg.d(TAG, "call parsedata,call file store");
				callParseData(apiContainer);
				callFileStore(apiContainer);

			} else if (apiContainer.getResponseType() == ResponseType.GZIP_STREAM
					|| apiContainer.getResponseType() == ResponseType.INPUT_STREAM) {
				apiContainer.setJsonUtil(new CategorizedProducts());
				callParseDataOnGo(apiContainer);
			}

		}
	}

	private void resetmodelData() {
		applicationModel.getPdaLoginModel().deleteAutoSyncFor("price");// synch
																		// price
																		// data
																		// next
																		// time
	}

	/**
	 * Always sends the GET_PRODUCTINFO update with a value of 0. ZERO_OP_STATE never triggers the
	 * extra sync message or changes mFirstTime.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.GET_PRODUCTINFO, opStates,
				Integer.valueOf(0));
		if (opStates == OpStates.OPERATION_RESULT_TRUE && !mFirstTime) {
			mFirstTime = true;
			application
					.SendMajorUpdateIntent(
							Api.PUSH_NOTIFICATION_SYNC,
							opStates,
							"Product INFO has been updated from the server. The App will restart.");
		} else if (!mFirstTime && opStates == OpStates.OPERATION_RESULT_FALSE) {
			mFirstTime = true;
			application
					.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC,
							opStates, "Product INFO sync failed.");
		}
	}

	/**
	 * Same as the one-argument form, except the object is cast to String, so passing any other
	 * type throws ClassCastException.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application
				.SendMajorUpdateIntent(Api.GET_PRODUCTINFO, opStates,
						(String) object);
		if (opStates == OpStates.OPERATION_RESULT_TRUE && !mFirstTime) {
			mFirstTime = true;
			application
					.SendMajorUpdateIntent(
							Api.PUSH_NOTIFICATION_SYNC,
							opStates,
							"Product INFO has been updated from the server. The App will restart.");
		} else if (!mFirstTime && opStates == OpStates.OPERATION_RESULT_FALSE) {
			mFirstTime = true;
			application
					.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC,
							opStates, "Product INFO sync failed.");
		}
	}

	/**
	 * Returns 0 while no catalogue is loaded.
	 */
	public int getCount() {
		return mCategorizedProducts != null ? mCategorizedProducts.getCount()
				: 0;
	}

	public CategorizedProducts getProductInfo() {
		return mCategorizedProducts;
	}

	public ApiExecContainer getApiContainer() {
		return apiContainer;
	}

	/**
	 * Starts the server download unless one is already running; mRunning stays true until
	 * defnParseData clears it, or is cleared at once when offline.
	 */
	public void defnDownloadData() {
		if (!isRunning()) {
			setRunning(true);
			// Tells listeners that a new operation has started before any network work.
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.INPUT_STREAM);
			apiContainer.setFileName(FILENAME_PREFIX
					+ applicationModel.getPdaLoginModel().getUsername());
			stringCookie = application.getDomainCookie();
			String stringUserAgent = "Android";
			stringDomain = application.getDomainUrl();
			// With no session cookie, mFirstTime is forced to true, so this download will not send
			// the sync message.
			if (stringCookie == null || stringCookie.equalsIgnoreCase("")) {
				mFirstTime = true;
			}

			mTimeDuration = System.currentTimeMillis();
			Logg.i("GetProductInfoModel", "GetProductInfoModel API request started >>>>");
			apiContainer.setCompressData(true);
			// The endpoint path is appended directly to the domain, with no separator added.
			apiContainer.setStringUrl(stringDomain
					+ "skunits/getareawisecategoriesproducts?topMappedDepoData=true");
			apiContainer.setStringCookie(stringCookie);
			apiContainer.setStringUserAgent(stringUserAgent);

			// When offline the failure is reported and mRunning is cleared so later calls can
			// start again.
			if (application.checkNetwork()) {
				// The response is handled later in handleDownloadedData under the HTTP
				// sub-operation.
				downloadData(apiContainer);
			} else {
				setRunning(false);
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
			// Set even when offline, so the next successful parse writes to the database.
			mInsertToDb = true;
		}
	}

	/**
	 * Marks the container as PARSETODOM. On TRUE it stores the parsed catalogue, populates the
	 * warehouse outlets and refreshes the mapped warehouses. mRunning is cleared in every case, so
	 * a failed parse still allows a new download.
	 */
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		apiContainer.setSubModelOperation(SubApiModelOp.PARSETODOM);
		if (apiContainer.getSubOpState() == SubOpState.TRUE) {
			CategorizedProducts categorizedProduct = null;
			// Stream responses are parsed into the JsonUtil object set in handleDownloadedData,
			// while STRING responses use the Gson object.
			if (apiContainer.getResponseType() == ResponseType.GZIP_STREAM
					|| apiContainer.getResponseType() == ResponseType.INPUT_STREAM) {
				categorizedProduct = ((CategorizedProducts) apiContainer
						.getJsonUtil());
			} else {
				categorizedProduct = ((CategorizedProducts) apiContainer
						.getGsonObject());
			}

			String checkForVariant = getStringForSqlQuery("select fbvar from TelvanoCompanyInfo;");
			if (categorizedProduct != null) {
				// This path always arranges by skunits and then also by variants when fbvar is
				// "1"; defnDomFromFile does only one of the two.
				categorizedProduct.arrangeBySkunits();
			}

			if (checkForVariant.equalsIgnoreCase("1")
					&& categorizedProduct != null) {
				categorizedProduct.arrangeByVariants();
			}

			// A failed parse of the object itself still replaces the cache with null here, which
			// makes the next doDownloadDAta read the file again.
			mCategorizedProducts = categorizedProduct;
			mTimeDuration = System.currentTimeMillis() - mTimeDuration;
			mTimeDuration = mTimeDuration / 1000;
			Logg.i(TAG, "GetProductInfoModel : Parse time (in seconds) - "
					+ mTimeDuration);
			mTimeDuration = System.currentTimeMillis();

			/*** Populate warehouse - outlet list ***/
			applicationModel.getBeatWiseOutletModel().insertWarehouseOutlets(
					mCategorizedProducts.getWarehouses());

			// update mapped depo info
			applicationModel.getMappedWarehousesModel()
					.getMappedWarehouses();
		}
		setRunning(false);

	}

	/**
	 * Fills in the per-user file name if it is missing and logs the seconds elapsed since
	 * mTimeDuration was last reset.
	 */
	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		if (apiContainer.getFileName() == null) {
			apiContainer.setFileName(FILENAME_PREFIX
					+ applicationModel.getPdaLoginModel().getUsername());
		}
		Logg.i(TAG, "GetProductInfoModel - File save time: "
				+ ((System.currentTimeMillis() - mTimeDuration) / 1000));
		return genericWriteFile(apiContainer);
	}

	/**
	 * insertToDb does nothing when the catalogue is null. In that case the DB_STORAGE state is
	 * FAIL and the outlet info model is not updated.
	 */
	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
		insertToDb(mCategorizedProducts);
		// The cached object that filled the tables also decides success.
		if (mCategorizedProducts != null) {
			applicationModel.getOutletInfoModel().setJsonProductInfo(
					mCategorizedProducts);
			apiContainer.setSubModelOperation(SubApiModelOp.DB_STORAGE);
			apiContainer.setSubOpState(SubOpState.TRUE);
		} else {
			apiContainer.setSubModelOperation(SubApiModelOp.DB_STORAGE);
			apiContainer.setSubOpState(SubOpState.FAIL);
		}
	}

	/**
	 * Fills a CategorizedProducts from the cache file or from the stored string response. The
	 * state starts as FAIL and becomes TRUE only after a successful parse, so a missing file
	 * (FileNotFoundException) or bad JSON sends handleDownloadedData to the server download.
	 */
	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		Logg.i(TAG, TAG + " : Parse from File started");
		setRunning(true);
		mTimeDuration = System.currentTimeMillis();
		boolean isParsed = false;
		apiContainer.setSubModelOperation(SubApiModelOp.FILE_TO_DOM);
		apiContainer.setSubOpState(SubOpState.FAIL);
		if (apiContainer.getFileName() == null) {
			apiContainer.setFileName(FILENAME_PREFIX
					+ applicationModel.getPdaLoginModel().getUsername());
		}
		// FILE_STREAM reads the per-user file, but only when a JsonUtil target was set; otherwise
		// isParsed stays false.
		if (apiContainer.getResponseType() == ResponseType.FILE_STREAM) {
			try {
				FileInputStream fis = application.openFileInput(apiContainer
						.getFileName());
				if (apiContainer.getJsonUtil() != null) {
					isParsed = apiContainer.getJsonUtil().fromJson(fis);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (apiContainer.getResponseType() == ResponseType.STRING) {
			isParsed = apiContainer.getJsonUtil().fromJson(
					apiContainer.getStringResponse());
		}
		if (isParsed) {
			CategorizedProducts categorizedProduct = ((CategorizedProducts) apiContainer
					.getJsonUtil());
			String checkForVariant = getStringForSqlQuery("select fbvar from TelvanoCompanyInfo;");

			// With fbvar "1" the products are arranged by variants only; with any other value they
			// are arranged by skunits only.
			if (checkForVariant.equalsIgnoreCase("1")) {
				if (categorizedProduct != null) {
					categorizedProduct.arrangeByVariants();
				}
			} else {
				if (categorizedProduct != null) {
					categorizedProduct.arrangeBySkunits();
				}
			}
			apiContainer.setSubOpState(SubOpState.TRUE);
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			mCategorizedProducts = categorizedProduct;
			// update mapped depo info
			applicationModel.getMappedWarehousesModel()
					.getMappedWarehouses();
		}
		// Cleared whether or not the parse worked, so a following defnDownloadData is not blocked.
		setRunning(false);
		mTimeDuration = System.currentTimeMillis() - mTimeDuration;
		mTimeDuration = mTimeDuration / 1000;
		Logg.i(TAG, TAG + " : Parse from File ended");
		Logg.i(TAG, TAG + " : Parse from File (in seconds) - " + mTimeDuration);
		return apiContainer;
	}

	/**
	 * Deletes the current user's cache file and drops the in-memory catalogue. Nothing happens
	 * when there is no context.
	 */
	public void clearFiles() {
		if (ApplicationModel.getContext() != null) {
			ApplicationModel.getContext()
					.getFileStreamPath(
							FILENAME_PREFIX
									+ applicationModel.getPdaLoginModel()
											.getUsername()).delete();
			// Delete main cached object
			mCategorizedProducts = null;
		}
	}

	/**
	 * Wipes the cache file, the in-memory catalogue and three tables, then rebuilds the container
	 * as in the constructor. Its Gson object is null whenever clearFiles ran.
	 */
	public void clear() {
		clearFiles();
		applicationModel.clearTable("TelvanoCategories");
		applicationModel.clearTable("TelvanoCategoriesProductInfo");
		applicationModel.clearTable("TelvanoProductInfo");
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_PRODUCTINFO);
		apiContainer.setGsonClassOfT(CategorizedProducts.class);
		apiContainer.setGsonObject(mCategorizedProducts);
	}

	/**
	 * Always returns null, so the catalogue is never rebuilt from the database through this path.
	 */
	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}

	/**
	 * Ready means the count of active tasks reported by BaseModel is zero or less.
	 */
	public boolean isModelReady() {
		int count = getActiveTasksCount();
		if (count <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the TelvanoProductInfo row count as the query gives it, since both branches assign
	 * the same value.
	 */
	public int getProductInfoCount() {
		int count1 = getIntForSqlQuery("select count(*) from TelvanoProductInfo;");

		int count = 0;
		if (count1 > 0) {
			count = count1;
		} else {
			count = count1;
		}
		return count;
	}

	/**
	 * @return the mRunning
	 */
	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * @param running
	 *            the mRunning to set
	 */
	public void setRunning(boolean running) {
		this.mRunning = running;
	}

	/**
	 * Runs only when mFirstTime is true and the network is up. It wipes all stored product data
	 * and then sets mFirstTime to false, so the download's result triggers the sync message. If
	 * defnDownloadData finds a load already running, mFirstTime stays false until a later TRUE or
	 * FALSE update.
	 */
	public void defnDownloadForFirstTime() {
		if (mFirstTime && application.checkNetwork()) {
			clear();
			mFirstTime = false;
			defnDownloadData();
		}
	}

	public void setCategorizedProducts(CategorizedProducts categorizedProducts) {
		this.mCategorizedProducts = categorizedProducts;
	}

	/**
	 * Runs on the background thread of parseJsonToString. For the given warehouse, it copies
	 * available inventory from the warehouse product map into that warehouse's product list,
	 * matching on skunit id. It then rewrites the cache file from mCategorizedProducts and finally
	 * makes categoriesProducts the cached catalogue.
	 */
	public void updateStock(String warehouseId,
			CategorizedProducts categoriesProducts) {
		List<WareHouse> wareHouses = categoriesProducts.getWarehouses();
		// A null warehouse id, as sent by updatedStock(), skips the merge but still rewrites the
		// file.
		if (warehouseId == null || wareHouses == null) {
			// Do nothing
		} else {
			HashMap<String, Product> productsHashMap = categoriesProducts
					.getWarehouseProductHashMap(warehouseId);
			for (WareHouse wareHouse : wareHouses) {
				if (wareHouse.getWarehouse_id().equals(warehouseId)) {
					List<Product> products = wareHouse.getProducts();
					for (Product product : products) {

						Product modifiedProduct = productsHashMap.get(product
								.getSkunit().getId());

						if (modifiedProduct != null) {
							product.getSkunit().setAvailableinventory(
									modifiedProduct.getSkunit()
											.getAvailableinventory());
						}
					}
				}
			}
		}

		// Only these five fields are copied into the object that Gson serializes into the new file
		// content.
		CategorizedProducts tmpProducts = new CategorizedProducts();
		tmpProducts.setCategories(mCategorizedProducts.getCategories());
		tmpProducts.setWarehouses(mCategorizedProducts.getWarehouses());
		tmpProducts.setProducts(mCategorizedProducts.getProducts());
		tmpProducts.setResult(mCategorizedProducts.getResult());
		tmpProducts.setReason(mCategorizedProducts.getReason());

		Gson gson = new Gson();
		String response = gson.toJson(tmpProducts, CategorizedProducts.class);
		// clearFiles also sets mCategorizedProducts to null, which is why setCategorizedProducts
		// is called at the end to restore a catalogue.
		clearFiles();

		apiContainer.setStringResponse(response);
		apiContainer.setFileName(FILENAME_PREFIX
				+ applicationModel.getPdaLoginModel().getUsername());
		callFileStore(apiContainer);
		setCategorizedProducts(categoriesProducts);
	}

	public void updatedStock() {
		updatedStock(null);
	}

	/**
	 * Hands updateStock to an AsyncTask, so the merge and file rewrite run off the calling thread.
	 */
	public void updatedStock(String warehouseId) {
		new parseJsonToString().execute(warehouseId);
	}

	/**
	 * Finds the area's warehouse, or uses "" when none is found. For each closing-stock SKU in
	 * that warehouse's product map, it subtracts the entered value from available inventory.
	 * Decimal companies get roundOff(value, 2); others get the value cut to an int, so 10 − 3.5 =
	 * 6.5 is stored as "6". The Product objects in the map are changed in place. The stock
	 * write-back runs only if something changed.
	 */
	public void updateInventoryAfterOrderFulfillment(String orderId,
			String outletId, String areaId,
			List<ClosingStockData> modifiedOrderFulfillmentList) {
		boolean isQuantityInDecimal = applicationModel
				.getGetCompanyInfoModel().isQuantityInDecimal();
		String warehouseId = "";
		if (mCategorizedProducts != null) {
			WareHouse warehouse = mCategorizedProducts
					.getWarehouseForAreaId(areaId);
			if (warehouse != null)
				warehouseId = warehouse.getWarehouse_id();
		}

		// Get existing warehouse product info
		HashMap<String, Product> productsHashMap = null;
		boolean isAnychangesDone = false;
		// Reads the catalogue through applicationModel.getProductInfoApiModel() rather than
		// through this model's own field.
		if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
			productsHashMap = applicationModel.getProductInfoApiModel()
					.getProductInfo().getWarehouseProductHashMap(warehouseId);
		}
		// Update warehouse product with available inventory
		for (ClosingStockData closingStock : modifiedOrderFulfillmentList) {
			if (productsHashMap != null && !productsHashMap.isEmpty()) {
				if (productsHashMap.containsKey(closingStock.getSkuId())) {
					Product modifiedProduct = productsHashMap.get(closingStock
							.getSkuId());
					double availableInventory = NumberUtils
							.parseDouble(modifiedProduct.getSkunit()
									.getAvailableinventory());

					double enteredVal = NumberUtils.parseDouble(closingStock
							.getEnteredVal());
					availableInventory = availableInventory - enteredVal;
					// Negative results are kept as is, and the int cast truncates toward zero, so
					// −2.7 becomes "−2".
					String availableInventoryStr = availableInventory + "";
					if (isQuantityInDecimal)
						availableInventoryStr = NumberUtils.roundOff(
								availableInventory, 2);
					else
						availableInventoryStr = (int) availableInventory + "";
					modifiedProduct.getSkunit().setAvailableinventory(
							availableInventoryStr);
					productsHashMap.put(closingStock.getSkuId(),
							modifiedProduct);
					isAnychangesDone = true;
				}
			}
		}

		if (isAnychangesDone) {
			mOrderFulfilled = true;
			updatedStock(warehouseId);
		}
	}

	/**
	 * Works like the area-based overload, but takes the warehouse id directly and the quantities
	 * from PPSkunit entries. It also puts the changed map back under warehouseId in the
	 * catalogue's warehouse product map before starting the write-back.
	 */
	public void updateInventoryAfterOrderFulfillment(String orderId,
			String outletId, String warehouseId,
			HashMap<String, PPSkunit> modifiedSkunits, boolean isPrimaryOrder) {
		boolean isQuantityInDecimal = applicationModel
				.getGetCompanyInfoModel().isQuantityInDecimal();

		// Get existing warehouse product info
		HashMap<String, Product> productsHashMap = applicationModel
				.getProductInfoApiModel().getProductInfo()
				.getWarehouseProductHashMap(warehouseId);

		boolean isAnychangesDone = false;
		// Update warehouse product with available inventory
		for (PPSkunit ppSkunit : modifiedSkunits.values()) {
			if (productsHashMap != null && !productsHashMap.isEmpty()) {
				if (productsHashMap.containsKey(ppSkunit.getId())) {
					Product modifiedProduct = productsHashMap.get(ppSkunit
							.getId());
					double availableInventory = NumberUtils
							.parseDouble(modifiedProduct.getSkunit()
									.getAvailableinventory());

					double enteredVal = NumberUtils.parseDouble(ppSkunit
							.getQuantity());
					availableInventory = availableInventory - enteredVal;
					String availableInventoryStr = availableInventory + "";
					if (isQuantityInDecimal)
						availableInventoryStr = NumberUtils.roundOff(
								availableInventory, 2);
					else
						availableInventoryStr = (int) availableInventory + "";
					modifiedProduct.getSkunit().setAvailableinventory(
							availableInventoryStr);
					productsHashMap.put(ppSkunit.getId(), modifiedProduct);
					isAnychangesDone = true;
				}
			}
		}

		if (isAnychangesDone) {
			mOrderFulfilled = true;
			applicationModel.getProductInfoApiModel().getProductInfo()
					.getWarehouseProductHashmap()
					.put(warehouseId, productsHashMap);

			updatedStock(warehouseId);
		}
	}

	public boolean isOrderFulfilled() {
		return mOrderFulfilled;
	}

	public void setOrderFulfilled(boolean orderFulfilled) {
		this.mOrderFulfilled = orderFulfilled;
	}

	/**
	 * Replaces every TelvanoInventories row with the warehouses' current products; a null
	 * catalogue leaves the table untouched.
	 */
	public void insertInventories(CategorizedProducts categorizedProducts) {
		if (categorizedProducts != null) {
			applicationModel.clearTable("TelvanoInventories");
			insertWarehouseProductsBulk(categorizedProducts.getWarehouses());
		}
	}

	/**
	 * Empties five tables and refills them from the catalogue. Each bulk insert runs in its own
	 * transaction, so a failure part way through leaves the earlier tables filled and the later
	 * ones empty.
	 */
	public void insertToDb(CategorizedProducts categorizedProducts) {
		if (categorizedProducts != null) {
			mTimeDuration = System.currentTimeMillis();
			Logg.i(TAG, "GetProductInfoModel : Database insertion started");
			applicationModel.clearTable("TelvanoCategories");
			applicationModel.clearTable("TelvanoCategorySkunits");
			applicationModel.clearTable("TelvanoSkunits");
			applicationModel.clearTable("TelvanoWarehouses");
			applicationModel.clearTable("TelvanoInventories");

			insertWarehouseProductsBulk(categorizedProducts.getWarehouses());
			insertCategoriesBulk(categorizedProducts.getCategories());
			insertSkunitsBulk(categorizedProducts.getProducts());
			mTimeDuration = System.currentTimeMillis() - mTimeDuration;
			mTimeDuration = mTimeDuration / 1000;
			Logg.i(TAG,
					"GetProductInfoModel : Database insertion completed. Total time taken (in seconds) - "
							+ mTimeDuration);
		}

	}

	/***************** Insert warehouse products ************************/
	private void insertWarehouseProductsBulk(
			List<WareHouse> warehouseProductsList) {
		if (warehouseProductsList != null) {
			SQLiteDatabase indb = applicationModel.getDbHelper().getDatabase();
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(
					indb, "TelvanoInventories");
			long starttime = System.currentTimeMillis();
			String sqlStmt = getSqlInventoriesInsert();

			SQLiteStatement stmt = indb.compileStatement(sqlStmt);
			indb.setLockingEnabled(false);
			indb.beginTransaction();

			try {
				for (WareHouse warehouseProducts : warehouseProductsList) {
					for (Product product : warehouseProducts.getProducts()) {
						stmt.clearBindings();
						bindInventoryToDb(stmt, product,
								warehouseProducts.getWarehouse_id());

						stmt.executeInsert();
					}
				}
				indb.setTransactionSuccessful();
			} finally {

				indb.endTransaction();
				indb.setLockingEnabled(true);
				ih.close();
			}
		}
	}

	/**
	 * Builds "INSERT INTO
	 * TelvanoInventories(warehouse_id,skunit_id,availableinventory,mrp,vat,price) VALUES
	 * (?,?,?,?,?,?);". The column order must match the bind indexes 1 to 6 in bindInventoryToDb.
	 */
	private String getSqlInventoriesInsert() {

		String sql;
		String fields[] = { "warehouse_id", "skunit_id", "availableinventory",
				"mrp", "vat", "price" };
		String vals = "(?";
		sql = "(" + fields[0];
		for (int i = 1; i < fields.length; i++) {
			sql = sql + "," + fields[i];
			vals = vals + ",?";
		}
		sql = sql + ")";
		vals = vals + ")";
		sql = "INSERT INTO TelvanoInventories" + sql + " VALUES " + vals + ";";
		return sql;

	}

	/**
	 * SQLiteStatement.bindString throws IllegalArgumentException on a null value, so a product
	 * with any of these fields null aborts the whole inventory transaction.
	 */
	private void bindInventoryToDb(SQLiteStatement stmt, Product product,
			String warehouse_id) {

		stmt.bindString(1, warehouse_id);
		stmt.bindString(2, product.getSkunit().getId());
		stmt.bindString(3, product.getSkunit().getAvailableinventory());
		stmt.bindString(4, product.getSkunit().getMrp());
		stmt.bindString(5, product.getSkunit().getVat());
		stmt.bindString(6, product.getSkunit().getPrice());
	}

	/***************** Insert category info ***************************/
	private void insertCategoriesBulk(List<Category> categories) {
		if (categories != null) {
			long starttime = System.currentTimeMillis();
			SQLiteDatabase indb = applicationModel.getDbHelper().getDatabase();
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(
					indb, "TelvanoCategories");

			String sqlStmt = getSqlCategoryInsert();
			SQLiteStatement stmt = indb.compileStatement(sqlStmt);
			DatabaseUtils.InsertHelper categorySkunits = new DatabaseUtils.InsertHelper(
					indb, "TelvanoCategorySkunits");

			String categorySkunitsSqlStmt = getSqlCategorySkunitsInsert();
			SQLiteStatement categorySkunitsStmt = indb
					.compileStatement(categorySkunitsSqlStmt);

			indb.setLockingEnabled(false);
			indb.beginTransaction();

			try {
				for (Category category : categories) {
					stmt.clearBindings();
					bindCategoryToDb(stmt, category);

					stmt.executeInsert();

					// A category with no product list gets only its own row and no links.
					if (category.getCategory().getProducts() != null) {
						for (SkunitId skunitId : category.getCategory()
								.getProducts()) {
							categorySkunitsStmt.clearBindings();
							bindCategorySkunitToDb(categorySkunitsStmt,
									category.getCategory().getId(),
									skunitId.getSkunit_id());
							categorySkunitsStmt.executeInsert();
						}
					}
				}
				indb.setTransactionSuccessful();
			} finally {

				indb.endTransaction();
				indb.setLockingEnabled(true);
				categorySkunits.close();
			}
		}
	}

	/**
	 * Builds an insert for category_id, category_name and special, with three placeholders in that
	 * order.
	 */
	private String getSqlCategoryInsert() {
		String sql;
		String fields[] = { "category_id", "category_name", "special" };
		String vals = "(?";
		sql = "(" + fields[0];
		for (int i = 1; i < fields.length; i++) {
			sql = sql + "," + fields[i];
			vals = vals + ",?";
		}
		sql = sql + ")";
		vals = vals + ")";
		sql = "INSERT INTO TelvanoCategories" + sql + " VALUES " + vals + ";";
		return sql;

	}

	/**
	 * special falls back to "0" because bindString rejects null; id and name have no such
	 * fallback.
	 */
	private void bindCategoryToDb(SQLiteStatement stmt, Category category) {

		stmt.bindString(1, category.getCategory().getId());
		stmt.bindString(2, category.getCategory().getName());
		String special = category.getCategory().getSpecial();
		if (special == null)
			special = "0";
		stmt.bindString(3, special);

		return;
	}

	/**
	 * Builds the two-column link insert; bindCategorySkunitToDb binds the category id first and
	 * the skunit id second.
	 */
	private String getSqlCategorySkunitsInsert() {

		String sql;
		String fields[] = { "category_id", "skunit_id" };
		String vals = "(?";
		sql = "(" + fields[0];
		for (int i = 1; i < fields.length; i++) {
			sql = sql + "," + fields[i];
			vals = vals + ",?";
		}
		sql = sql + ")";
		vals = vals + ")";
		sql = "INSERT INTO TelvanoCategorySkunits" + sql + " VALUES " + vals
				+ ";";

		return sql;

	}

	private void bindCategorySkunitToDb(SQLiteStatement stmt,
			String category_id, String skunit_id) {

		stmt.bindString(1, category_id);
		stmt.bindString(2, skunit_id);

		return;
	}

	/***************** Insert sku units **************************/
	private void insertSkunitsBulk(List<Product> products) {
		if (products != null) {
			SQLiteDatabase indb = applicationModel.getDbHelper().getDatabase();
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(
					indb, "TelvanoSkunits");
			long starttime = System.currentTimeMillis();
			String sqlStmt = getSqlSkunitsInsert();

			SQLiteStatement stmt = indb.compileStatement(sqlStmt);
			indb.setLockingEnabled(false);
			indb.beginTransaction();

			try {
				for (Product product : products) {
					stmt.clearBindings();
					bindSkunitToDb(stmt, product);

					stmt.executeInsert();
				}
				indb.setTransactionSuccessful();
			} finally {

				indb.endTransaction();
				indb.setLockingEnabled(true);
				ih.close();
			}
		}
	}

	/**
	 * Lists fifteen columns, and bindSkunitToDb must bind them in exactly this order at indexes 1
	 * to 15.
	 */
	private String getSqlSkunitsInsert() {
		String sql;
		String fields[] = { "id", "name", "mrp", "vat", "price", "fordevice",
				"company_id", "unitspercase", "unitcase", "skucode",
				"brand_name", "variant_name", "packaging_name", "size", "unit" };
		String vals = "(?";
		sql = "(" + fields[0];
		for (int i = 1; i < fields.length; i++) {
			sql = sql + "," + fields[i];
			vals = vals + ",?";
		}
		sql = sql + ")";
		vals = vals + ")";
		sql = "INSERT INTO TelvanoSkunits" + sql + " VALUES " + vals + ";";
		return sql;
	}

	private void bindSkunitToDb(SQLiteStatement stmt, Product product) {

		stmt.bindString(1, product.getSkunit().getId());
		stmt.bindString(2, product.getSkunit().getName());
		stmt.bindString(3, product.getSkunit().getMrp());
		stmt.bindString(4, product.getSkunit().getVat());
		stmt.bindString(5, product.getSkunit().getPrice());
		stmt.bindString(6, product.getSkunit().getFordevice());
		stmt.bindString(7, product.getSkunit().getCompany_id());
		stmt.bindString(8, product.getSkunit().getUnitspercase());
		stmt.bindString(9, product.getSkunit().getUnitcase());
		stmt.bindString(10, product.getSkunit().getSkucode());
		stmt.bindString(11, product.getSkunit().getBrand_name());
		stmt.bindString(12, product.getSkunit().getVariant_name());
		stmt.bindString(13, product.getSkunit().getPackaging_name());
		stmt.bindString(14, product.getSkunit().getSize());
		stmt.bindString(15, product.getSkunit().getUnit());
	}

	/**
	 * Returns "" while no catalogue is loaded.
	 */
	public String getWarehouseIdForAreaId(String areaId) {
		return mCategorizedProducts != null ? mCategorizedProducts
				.getWarehouseIdForAreaId(areaId) : "";
	}

	/**
	 * When the company uses frequently used products and a catalogue with at least one category is
	 * loaded, replaces the first category's skunit list with the distinct skunit ids from this
	 * outlet's last orders. Returns the last id read, or "" when no rows are found.
	 */
	public String arrangeFrequentUsedProducts(String mOutletId) {
		boolean isFreqProd = applicationModel.getGetCompanyInfoModel()
				.isFrequentUsedProducts();
		String skunitId = "";
		// Check company has access to Frequent used products
		if (isFreqProd && mCategorizedProducts != null
				&& mCategorizedProducts.getCategories().size() > 0) {
			// Set products at first category
			List<SkunitId> skunitIds = mCategorizedProducts.getCategories()
					.get(0).getCategory().getProducts();
			if (skunitIds != null) {
				skunitIds.clear();
			} else {
				skunitIds = new ArrayList<>();
			}
			Cursor cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select skunit_id from TelvanoLastOrderDetail where outlet_id=? group by skunit_id",
							new String[] { String.valueOf(mOutletId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					skunitId = cursor.getString(cursor
							.getColumnIndex("skunit_id"));
					SkunitId sku = new SkunitId();
					sku.setSkunit_id(skunitId);
					skunitIds.add(sku);
				}
				mCategorizedProducts.getCategories().get(0).getCategory()
						.setProducts(skunitIds);
				cursor.close();

			}

		}
		return skunitId;
	}

	/**
	 * For primary orders, keeps the loaded warehouses whose id is among the area's mapped ids, in
	 * catalogue order, and returns an empty list when there is no mapping. Otherwise, keeps
	 * warehouses whose topMappedDepo is null or "0"; a value such as "2" is left out here but is
	 * kept by getWarehouseIdsCommaSeparated.
	 */
	public List<WareHouse> getFulfillingWarehouses(boolean isPrimaryOrder,
			String mAreaId) {
		List<WareHouse> fulfillingWarehouses = new ArrayList<>(), warehouses = new ArrayList<>();

		if (isPrimaryOrder) {
			// The map serves only as a set for fast membership checks.
			HashMap<String, String> warehouseIds = new HashMap<>();
			List<String> warehouseList = applicationModel
					.getMappedWarehousesModel()
					.getMappedWarehouseIds(mAreaId);
			if (warehouseList != null) {
				for (String warehouseId : warehouseList) {
					warehouseIds.put(warehouseId, warehouseId);
				}
				for (WareHouse wareHouse : mCategorizedProducts.getWarehouses()) {
					if (warehouseIds.get(wareHouse.getWarehouse_id()) != null) {
						warehouses.add(wareHouse);
					}
				}
				fulfillingWarehouses = warehouses;
			}
		} else {
			for (WareHouse wareHouse : mCategorizedProducts.getWarehouses()) {
				if (wareHouse.getTopMappedDepo() == null
						|| wareHouse.getTopMappedDepo().equals("0")) {
					warehouses.add(wareHouse);
				}
			}
			fulfillingWarehouses = warehouses;
		}
		return fulfillingWarehouses;
	}

	/**
	 * Applies the same selection rules as getFulfillingWarehouses but returns the warehouse names.
	 */
	public List<String> getFulfillingWarehouseNames(boolean isPrimaryOrder,
			String mAreaId) {
		List<String> warehouseNames = new ArrayList<>(),fulfilingWarehouseNames = new ArrayList<>();
		if (isPrimaryOrder) {
			HashMap<String, String> warehouseIds = new HashMap<>();
			List<String> warehouseList = applicationModel
					.getMappedWarehousesModel()
					.getMappedWarehouseIds(mAreaId);
			for (String warehouseId : warehouseList) {
				warehouseIds.put(warehouseId, warehouseId);
			}
			for (WareHouse wareHouse : mCategorizedProducts.getWarehouses()) {
				if (warehouseIds.get(wareHouse.getWarehouse_id()) != null) {
					fulfilingWarehouseNames.add(wareHouse.getWarehouse_name());
				}
			}
		} else {
			for (WareHouse wareHouse : mCategorizedProducts.getWarehouses()) {
				if (wareHouse.getTopMappedDepo() == null
						|| wareHouse.getTopMappedDepo().equals("0")) {
					warehouseNames.add(wareHouse.getWarehouse_name());
				}
			}
			fulfilingWarehouseNames = warehouseNames;
		}
		return fulfilingWarehouseNames;
	}

	/**
	 * Joins the ids of warehouses whose topMappedDepo is not "1". For example, W1 (null), W2 ("1")
	 * and W3 ("0") give "W1,W3". Returns "" when nothing is loaded.
	 */
	public String getWarehouseIdsCommaSeparated() {
		// ** Get area warehouse ids **//
		String warehouseIds = "";
		if (mCategorizedProducts != null) {
			String separator = "";
			for (WareHouse wareHouse : mCategorizedProducts.getWarehouses()) {
				if (wareHouse.getTopMappedDepo() == null
						|| !wareHouse.getTopMappedDepo().equals("1")) {
					warehouseIds += separator + wareHouse.getWarehouse_id();
					separator = ",";
				}
			}
		}
		return warehouseIds;
	}

	/**
	 * Runs updateStock in the background and logs, from onPostExecute, how many whole seconds
	 * passed since onPreExecute; the result is always null.
	 */
	class parseJsonToString extends AsyncTask<String, Void, String> {
		long startTime = 0, endTime = 0;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			endTime = System.currentTimeMillis();
			Logg.d(TAG, "end Time:" + endTime);
			long diff = (endTime - startTime) / 1000L;
			Logg.d(TAG, "TimeDiff:" + diff + " seconds");

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = System.currentTimeMillis();
			Logg.d(TAG, "startTime:" + startTime);
		}

		@Override
		protected String doInBackground(String... params) {
			// This may be null when the task is started from updatedStock().
			String warehouseId = params[0];
			updateStock(warehouseId,
					applicationModel.getProductInfoApiModel().getProductInfo());
			return null;
		}

	}

}
