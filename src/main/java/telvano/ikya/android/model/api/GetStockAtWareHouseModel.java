/*
 * Downloads the stock held in each warehouse, keeps it in memory and in the
 * TelvanoInventoriesSettings table, and sends the user's closing-stock counts back to the server.
 * A download starts in defnDownloadData, which builds a GET request and calls downloadData. The
 * outcome comes back through handleDownloadedData, which passes a successful string reply to
 * callParseData, and defnParseData checks the parsed result flag, stores the data and merges the
 * warehouses into the product-info model. For closing stock, updateStock writes the entered unit
 * and case figures into the in-memory stock, and sendEnteredClosingStock posts them as a multipart
 * form whose reply also returns through handleDownloadedData. Progress goes out through
 * SendMajorUpdateIntent on two channels: GET_STOCK_INVENTORIES for the download and
 * SEND_CLOSING_STOCK for the submit.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.os.AsyncTask;

import telvano.ikya.android.R;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.IProductQtyModel;
import telvano.ikya.android.productinfo.variants.view.EditTextIndex;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.FocusOutletSkuUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Acts both as a download model, through the BaseModel hooks it overrides, and as an
 * IProductQtyModel, whose per-cell edit methods are left empty here.
 */
public class GetStockAtWareHouseModel extends BaseModel implements IProductQtyModel {
    private final String FILENAME_PREFIX = "TelvanoStockInventories";
    String TAG = "ProductInfo";
    /**
     * Parsed warehouse inventories. This stays null until a download succeeds or
     * getJsonFromDbThread reads the stored JSON, and getCount treats null as zero items.
     */
    CategorizedProducts mWarehouseInventories = null;
    /**
     * Container for the inventory GET, built once and reused by every call to defnDownloadData;
     * the closing-stock submit builds a fresh container of its own.
     */
    ApiExecContainer apiContainer = null;
    JsonParserReturnObject mJsonParserReturnObject;
    private PostBasicResponse mBasicresponse;
    private int selectedWareHouse;
    private WareHouse mWarehouse;
    /**
     * True from onPreExecute to onPostExecute of getJsonFromDbThread, so isJsonParseRunning tells
     * a caller the stored JSON is still being read.
     */
    private boolean mJsonParseRunning = false;
    /**
     * Set before a download is sent and cleared at the end of defnParseData; while it is true,
     * defnDownloadData ignores ordinary requests.
     */
    private boolean mRunning = false;
    private boolean mEdit = false;
    /**
     * Closing stock in units, keyed by skunit id. Insertion order fixes the form index each skunit
     * gets when only units are sent.
     */
    private LinkedHashMap<String, String> mClosingStockEnteries;
    /**
     * Closing stock in cases, keyed by skunit id, with each value kept as the text entered.
     */
    private LinkedHashMap<String, String> mClosingStockCaseEntries;
    /**
     * Category names; updateStock only visits categories whose name appears in this list.
     */
    private List<String> mClosingStockCatSkuHashMap;
    private Category mWarehouseCategory;
    private int mWarehouseCategoryIndex;
    private PSubCategory mWarehouseSubCategory;
    private int mWarehouseSubCategoryIndex;
    /**
     * Skunit id to focus flag, refilled from the downloaded products each time they are stored.
     */
    public HashMap<String, String> mfocussku;
    private FocusOutletSkuUtils mFocusOutletSkuUtils;


    /**
     * Sets up the reusable GET container to parse into CategorizedProducts under
     * GET_STOCK_INVENTORIES; mWarehouseInventories is still null here, so the container starts
     * with no target object.
     */
    public GetStockAtWareHouseModel(ApplicationModel applicationModel) {
        super(applicationModel);
        mWarehouseInventories = null;
        apiContainer = new ApiExecContainer();
        apiContainer.setApiEnum(Api.GET_STOCK_INVENTORIES);
        apiContainer.setGsonClassOfT(CategorizedProducts.class);
        apiContainer.setGsonObject(mWarehouseInventories);
        mClosingStockEnteries = new LinkedHashMap<String, String>();
        mClosingStockCaseEntries = new LinkedHashMap<String, String>();
        mClosingStockCatSkuHashMap = new ArrayList<String>();
        mfocussku = new HashMap<String, String>();
        mFocusOutletSkuUtils = FocusOutletSkuUtils.getInstance(applicationModel);
    }

    public CategorizedProducts getmWarehouseInventories() {
        return mWarehouseInventories;
    }

    /**
     * Replaces the three closing-stock collections with new empty ones instead of clearing them. A
     * map or list a caller got earlier from a getter keeps its old contents and is no longer the
     * one this model reads.
     */
    public void initClosingStock() {
        mClosingStockEnteries = new LinkedHashMap<String, String>();
        mClosingStockCatSkuHashMap = new ArrayList<String>();
        mClosingStockCaseEntries = new LinkedHashMap<String, String>();
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {
        // A null container means nothing came back, which is reported as a download failure on the
        // inventory channel.
        if (apiContainer != null) {
            // Closing-stock submissions come back as strings tagged SEND_CLOSING_STOCK. They are
            // parsed right here into a PostBasicResponse, outside the inventory parse path.
            if (apiContainer.getResponseType() == ResponseType.STRING
                    && apiContainer.getApiEnum() == Api.SEND_CLOSING_STOCK) {
                try {
                    stringResponse = apiContainer.getStringResponse();
                    Logg.d(TAG, "stringREsponse" + stringResponse);
                    notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET, "");
                    mJsonParserReturnObject = mainJsonParser.ParseData(stringResponse, Api.SEND_CLOSING_STOCK,
                            PostBasicResponse.class, new PostBasicResponse());
                    notifySubmitProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END, "");
                    if (mJsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
                        mBasicresponse = (PostBasicResponse) mJsonParserReturnObject.getDomObject();
                        // Only a true result refreshes product stock. A null response object falls
                        // through to the else branch and reports a generic failure.
                        if (mBasicresponse != null && mBasicresponse.getResult()) {
                            applicationModel.getProductInfoApiModel().updatedStock();
                            // When the server sends its own reason, that reason replaces the
                            // default success text.
                            if (mBasicresponse.getReason() != null) {
                                notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mBasicresponse.getReason());
                            } else {
                                notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_TRUE, "Data updated successfully");
                            }
                        } else {
                            if (mBasicresponse != null && mBasicresponse.getReason() != null) {
                                notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mBasicresponse.getReason());
                            } else {
                                notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Unable to submit");
                            }
                            return;
                        }
                    } else {
                        notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Unable to parse json");
                        return;
                    }
                } catch (JsonParseException e) {
                    notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Unable to parse json");
                    return;
                }
                // The entries are cleared only once the server has taken them. On a rejection or an
                // unparsable answer, the method returns before this, so the user's entries survive.
                getClosingStockEnteries().clear();
                getClosingStockCatSkuHashMap().clear();
                getClosingStockCaseEntries().clear();
            } else {
                // Every other reply is routed by which sub-operation finished and whether it
                // succeeded.
                int fbvarValue = getIntForSqlQuery("select fbvar from TelvanoCompanyInfo;");
                SubApiModelOp subop = apiContainer.getSubModelOperation();
                SubOpState subopst = apiContainer.getSubOpState();

                // Loading from file failed, so a fresh download is started on the plain inventory
                // URL, with no warehouse id and without forcing past mRunning.
                if (subop == SubApiModelOp.FILE_TO_DOM & subopst == SubOpState.FAIL) {
                    this.defnDownloadData("", false);
                } else if (subop == SubApiModelOp.FILE_TO_DOM & subopst == SubOpState.TRUE) {
                    // A file load only produces a success notice when fbvar in TelvanoCompanyInfo
                    // is 1; any other value sends nothing here.
                    if (fbvarValue == 1) {
                        notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
                    }
                } else if (subop == SubApiModelOp.PARSETODOM & subopst == SubOpState.TRUE) {
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
                } else if (subop == SubApiModelOp.HTTP & subopst == SubOpState.TRUE) {
                    // Only string replies go on to parsing; a successful HTTP step with any other
                    // response type ends without a notice.
                    if (apiContainer.getResponseType() == ResponseType.STRING) {
                        callParseData(apiContainer);
                    }
                }
            }
        } else {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Data not downloaded successfully");
        }
    }

    /**
     * Both overloads report on the GET_STOCK_INVENTORIES channel, while closing-stock submit
     * states go through notifySubmitProgressUpdate on SEND_CLOSING_STOCK.
     */
    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        application.SendMajorUpdateIntent(Api.GET_STOCK_INVENTORIES, opStates, 0);
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        // The object is cast to String, so callers must pass a String or null; any other type
        // throws ClassCastException.
        application.SendMajorUpdateIntent(Api.GET_STOCK_INVENTORIES, opStates, (String) object);
    }

    public int getCount() {
        return (mWarehouseInventories != null) ? mWarehouseInventories.getCount() : 0;
    }

    /**
     * Returns at once. When nothing is loaded, it starts a background read of the stored JSON and
     * returns null, so callers only get the data on a later call, after isJsonParseRunning turns
     * false.
     */
    public CategorizedProducts getProductInfo() {
        if (mWarehouseInventories == null) {
            new getJsonFromDbThread().execute();
        } else {
            mJsonParseRunning = false;
        }
        return mWarehouseInventories;
    }

    /**
     * Reads the stored response column and parses it with Gson; a null column gives a null result,
     * which leaves mWarehouseInventories null.
     */
    private void getJsonFromDb() {
        Gson gson = new Gson();
        String response = getStringForSqlQuery("select response from TelvanoInventoriesSettings;");
        mWarehouseInventories = gson.fromJson(response, CategorizedProducts.class);
    }

    /**
     * Runs getJsonFromDb off the main thread and regroups the result by skunit, toggling
     * mJsonParseRunning around the work.
     */
    class getJsonFromDbThread extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mJsonParseRunning = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mJsonParseRunning = true;
        }

        @Override
        protected String doInBackground(String... params) {

            getJsonFromDb();
            // Regrouping is skipped when the table held no usable JSON.
            if (mWarehouseInventories != null) {
                mWarehouseInventories.arrangeBySkunits();
            }
            return null;
        }
    }


    public ApiExecContainer getApiContainer() {
        return apiContainer;
    }


    /**
     * Returns without any notice in three cases: a download is already running and
     * fulfillingWarehouse does not force one, offline sales or fulfilled orders still wait to
     * sync, or product info is not loaded yet.
     */
    public void defnDownloadData(String warehouseId, boolean fulfillingWarehouse) {
        if (!mRunning || fulfillingWarehouse) {
            if (!applicationModel.getSendOfflineSales().hasOfflineData() &&
                    !applicationModel.getMyUnfulfilledOrdersModel().hasFulfilledOrdersToSync()) {
                if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
                    // mRunning is set before the network check, and the ZERO_OP_STATE notice goes
                    // out before the request is built.
                    setRunning(true);
                    notifyProgressUpdate(OpStates.ZERO_OP_STATE);
                    apiContainer.setHttpMode(HttpMode.GET);
                    apiContainer.setResponseType(ResponseType.STRING);
                    stringCookie = application.getDomainCookie();
                    stringUserAgent = "Android";
                    stringDomain = application.getDomainUrl();
                    // With fulfillingWarehouse set, the id is appended as the warehouseId query
                    // value; for example, id 42 gives
                    // skunits/getwarehouseinventories?warehouseId=42.
                    if (!fulfillingWarehouse) {
                        apiContainer.setStringUrl(stringDomain + "skunits/getwarehouseinventories");
                    } else {
                        apiContainer.setStringUrl(stringDomain + "skunits/getwarehouseinventories?warehouseId=" + warehouseId);
                        Logg.i(TAG+"URL:",stringDomain + "skunits/getwarehouseinventories?warehouseId=" + warehouseId);
                    }
                    apiContainer.setStringCookie(stringCookie);
                    apiContainer.setStringUserAgent(stringUserAgent);
                    if (application.checkNetwork()) {
                        downloadData(apiContainer);
                    } else {
                        notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Internet connection not found");
                    }
                }
            }
        }
    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        apiContainer.setSubModelOperation(SubApiModelOp.PARSETODOM);
        if (apiContainer.getSubOpState() == SubOpState.TRUE) {
            mWarehouseInventories = (CategorizedProducts) apiContainer.getGsonObject();
            if (mWarehouseInventories != null && mWarehouseInventories.getResult() != null
                    && mWarehouseInventories.getResult().equalsIgnoreCase("true")) {
                // The reply is stored before it is regrouped by skunit and tagged with warehouse
                // ids.
                callDbStore(apiContainer);
                mWarehouseInventories.arrangeBySkunits();
                mWarehouseInventories.insertWarehouseIdWarehouse();
                // When product info is loaded, its warehouses are refreshed from this download,
                // regrouped and passed through updateStock.
                if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
                    applicationModel.getProductInfoApiModel().getProductInfo().updateExistingWarehouses(mWarehouseInventories.getWarehouses());
                    applicationModel.getProductInfoApiModel().getProductInfo().arrangeBySkunits();
                    applicationModel.getProductInfoApiModel().updateStock(null, applicationModel.getProductInfoApiModel().getProductInfo());
                }
                notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
            } else if (mWarehouseInventories != null && mWarehouseInventories.getReason() != null &&
                    !mWarehouseInventories.getReason().trim().equalsIgnoreCase("")) {
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mWarehouseInventories.getReason());
            } else {
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Unable to download data");
            }
        }
        saveDatetime();
        setRunning(false);
    }

    /**
     * Replaces the table contents with one row holding the raw reply and a timestamp in the form
     * dd-MMM-yyyy hh:mm:ss aa. The English locale keeps the month name and the AM/PM marker in
     * English whatever the device locale is.
     */
    private void saveResponse(String response) {
        applicationModel.clearTable("TelvanoInventoriesSettings");
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.ENGLISH);
        String dateStr = sdf.format(cal.getTime());
        ContentValues values = new ContentValues();
        values.put("response", response);
        values.put("datetime", dateStr);
        applicationModel.getDbHelper().insert("TelvanoInventoriesSettings", null, values);
    }

    /**
     * Clears the table and writes one row holding only the current time, in the same pattern as
     * saveResponse. As a result, getcurrentdateTime returns the time of the last call to
     * defnParseData.
     */
    private void saveDatetime() {
        applicationModel.clearTable("TelvanoInventoriesSettings");
        String dateStr = DateTimeUtil.getTodaysDate("dd-MMM-yyyy hh:mm:ss aa");
        ContentValues values = new ContentValues();
        values.put("datetime", dateStr);
        applicationModel.getDbHelper().insert("TelvanoInventoriesSettings", null, values);
    }


    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return apiContainer;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {
        applicationModel.getProductInfoApiModel().insertInventories(mWarehouseInventories);
        setInventoryHousefocusSku();
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return apiContainer;
    }

    public void clearFiles() {
    }

    public void clear() {
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        // Returns null, so no inventory is loaded from the database through this hook;
        // getProductInfo reads the stored JSON on its own instead.
        return null;
    }

    /**
     * The model counts as idle when the base class reports zero or fewer active tasks.
     */
    public boolean isModelReady() {
        int activeTasks = getActiveTasksCount();
        if (activeTasks <= 0) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isRunning() {
        return mRunning;
    }

    public void setRunning(boolean running) {
        this.mRunning = running;
    }

    public void setWarehouseInventories(CategorizedProducts mWarehouseInventories) {
        this.mWarehouseInventories = mWarehouseInventories;
    }

    /**
     * Reads the timestamp written by saveResponse or saveDatetime.
     */
    public String getcurrentdateTime() {
        return getStringForSqlQuery("select datetime from TelvanoInventoriesSettings;");
    }

    public LinkedHashMap<String, String> getClosingStockEnteries() {
        // Returns the live map, not a copy, so a caller's edits land directly in what
        // sendEnteredClosingStock and updateStock read.
        return mClosingStockEnteries;
    }

    /**
     * Builds a POST to inventories/updateinventoryfromclient. It sends the active visit's own
     * warehouse id and, for each entry, one pair of skunit id and updatedstock, always expressed
     * in units. The reply comes back through handleDownloadedData under SEND_CLOSING_STOCK.
     */
    public void sendEnteredClosingStock(int whindex) {
        notifySubmitProgressUpdate(OpStates.ZERO_OP_STATE, "");
        ApiExecContainer apiContainer = new ApiExecContainer();
        apiContainer.setHttpMode(HttpMode.POST);
        apiContainer.setResponseType(ResponseType.STRING);
        apiContainer.setStringUrl(application.getDomainUrl() + "inventories/updateinventoryfromclient");
        apiContainer.setStringCookie(application.getDomainCookie());
        apiContainer.setStringUserAgent("Android");
        apiContainer.setApiEnum(Api.SEND_CLOSING_STOCK);
        String warehosueid = applicationModel.getVisitsModel().getActiveVisitData().getSelfWarehouseId();
        MultipartEntity paramForMul = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            // If a StringBody cannot be built, the exception is printed and that field is left out
            // of the form; the same holds for every field below.
            paramForMul.addPart("data[warehouse_id]", new StringBody(warehosueid));
            Logg.d(TAG, "data[warehouse_id]," + warehosueid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 2: only units are entered, 1: only cases are entered, otherwise both cases and units
        int qtyincases = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());
        // The keys are copied from LinkedHashMaps, so they follow entry order, and index i matches
        // the order in which values were entered.
        ArrayList<String> keys = new ArrayList<String>(mClosingStockEnteries.keySet());
        ArrayList<String> keysCase = new ArrayList<String>(mClosingStockCaseEntries.keySet());

        // Units only: each entered value is sent unchanged as the updated stock.
        if (qtyincases == 2) {
            for (int i = 0; i < mClosingStockEnteries.size(); i++) {
                try {
                    paramForMul.addPart("data[Skunits][" + i + "][skunit_id]", new StringBody(keys.get(i)));
                    Logg.d(TAG, "data[Skunits][" + i + "][skunit_id]," + keys.get(i));
                    paramForMul.addPart("data[Skunits][" + i + "][updatedstock]", new StringBody(mClosingStockEnteries.get(keys.get(i))));
                    Logg.d(TAG, "data[Skunits][" + i + "][updatedstock]," + mClosingStockEnteries.get(keys.get(i)));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (qtyincases == 1) {
            // Cases only: each case count is converted to units; for example, 3 cases of a skunit
            // with 12 units per case sends 36. The skunit must be present in the loaded product
            // info.
            for (int i = 0; i < mClosingStockCaseEntries.size(); i++) {
                try {
                    paramForMul.addPart("data[Skunits][" + i + "][skunit_id]", new StringBody(keysCase.get(i)));
                    Logg.d(TAG, "data[Skunits][" + i + "][skunit_id]," + keysCase.get(i));
                    String unitspercase = applicationModel.getProductInfoApiModel().getProductInfo().getSkunit(keysCase.get(i)).getUnitspercase();
                    String cases = mClosingStockCaseEntries.get(keysCase.get(i));
                    int tot_q = NumberUtils.parseInt(unitspercase) * NumberUtils.parseInt(cases);
                    paramForMul.addPart("data[Skunits][" + i + "][updatedstock]", new StringBody(tot_q + ""));
                    Logg.d(TAG, "data[Skunits][" + i + "][updatedstock]," + tot_q);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Both: the two key lists are merged through a HashSet, so each skunit is sent once,
            // in hash order rather than entry order. For example, 2 cases and 5 units of a
            // 12-per-case skunit send 2 × 12 + 5 = 29.
            keys.addAll(keysCase);
            HashSet<String> hashSet = new HashSet<String>(keys);
            int i = 0;
            for (String key : hashSet) {
                int units = NumberUtils.parseInt(mClosingStockEnteries.get(key));
                int cases = NumberUtils.parseInt(mClosingStockCaseEntries.get(key));
                int unitspercase = NumberUtils.parseInt(applicationModel.getProductInfoApiModel().getProductInfo()
                        .getSkunit(key).getUnitspercase());
                int tot_quantity = unitspercase * cases + units;

                try {
                    paramForMul.addPart("data[Skunits][" + i + "][skunit_id]", new StringBody(key));
                    Logg.d(TAG, "data[Skunits][" + i + "][skunit_id]," + key);
                    paramForMul.addPart("data[Skunits][" + i + "][updatedstock]", new StringBody(tot_quantity + ""));
                    Logg.d(TAG, "data[Skunits][" + i + "][updatedstock]," + tot_quantity);
                    // i only advances after both fields are added, so the indices stay contiguous
                    // when a body fails to build.
                    i++;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        apiContainer.setMultipartEntity(paramForMul);
        apiContainer.setGsonClassOfT(PostBasicResponse.class);
        apiContainer.setGsonObject(mBasicresponse);
        notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
        // Without a network, the failure text comes from the internetcheck string resource and
        // goes out on the submit channel.
        if (application.checkNetwork()) {
            downloadData(apiContainer);
        } else {
            String internetcheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
            notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE, internetcheck);
        }
    }

    /**
     * Reports on the SEND_CLOSING_STOCK channel, separately from the inventory download notices.
     */
    private void notifySubmitProgressUpdate(OpStates opStates, String string) {
        application.SendMajorUpdateIntent(Api.SEND_CLOSING_STOCK, opStates, string);

    }

    public boolean isJsonParseRunning() {
        return mJsonParseRunning;
    }

    public boolean isEdit() {
        return mEdit;
    }

    public void setEdit(boolean mEdit) {
        this.mEdit = mEdit;
    }

    public List<String> getClosingStockCatSkuHashMap() {
        return mClosingStockCatSkuHashMap;
    }

    /**
     * For each product in each downloaded warehouse, the key formed from outlet type, "_" and
     * skunit id is looked up in the focus list; for example, outlet type A and skunit 17 give
     * A_17. A match marks the skunit "1"; otherwise the skunit keeps its own focussku value. A
     * skunit found in several warehouses ends with the value from the last one, and entries from
     * earlier downloads are never removed.
     */
    public void setInventoryHousefocusSku() {
        List<WareHouse> wareHouses = mWarehouseInventories.getWarehouses();
        for (WareHouse wareHouse : wareHouses) {
            List<Product> producsts = wareHouse.getProducts();
            for (Product product : producsts) {
                String outlet_type = applicationModel.getVisitsModel().getActiveVisitData().getOutlet_type();
                String sku_id = product.getSkunit().getId();
                if (mFocusOutletSkuUtils.getOutletIdSkuIdList().contains(outlet_type + "_" + sku_id)) {
                    mfocussku.put(product.getSkunit().getId(), "1");
                } else {
                    mfocussku.put(product.getSkunit().getId(), product.getSkunit().getFocussku());
                }
            }
        }
    }

    public HashMap<String, String> getInventoryHousefocussku() {
        return mfocussku;
    }

    /**
     * Copies the entered closing stock into the product-info category lists and into
     * mWarehouseInventories for the named warehouse, then writes the category list back into the
     * map. A category list must already exist for warehousename.
     */
    public void updateStock(String warehousename) {
        int qtyincases = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());
        HashMap<String, List<Category>> MWarehouseCategoryProductHashMap = applicationModel.getProductInfoApiModel()
                .getProductInfo().getWarehouseCategoryProductHashMap();
        List<Category> category = MWarehouseCategoryProductHashMap.get(warehousename);
        for (Category c : category) {
            if (getClosingStockCatSkuHashMap().contains(c.getCategory().getName())) {
                List<PPSkunit> ppSkunits = c.getCategory().getPpskunitId();
                for (PPSkunit pp : ppSkunits) {
                    // Units only: the entered text is copied as is. Products are matched on skunit
                    // id and warehouse name, both ignoring case.
                    if (qtyincases == 2) {
                        if (getClosingStockEnteries().containsKey(pp.getId())) {
                            if (mWarehouseInventories != null) {
                                List<WareHouse> wareHouses = mWarehouseInventories.getWarehouses();
                                for (WareHouse wh : wareHouses) {
                                    if (wh.getWarehouse_name().equalsIgnoreCase(warehousename)) {
                                        List<Product> products = wh.getProducts();
                                        for (Product product : products) {
                                            if (product.getSkunit().getId().equalsIgnoreCase(pp.getId())) {
                                                product.getSkunit().setAvailableinventory(getClosingStockEnteries().get(pp.getId()));
                                            }
                                        }
                                    }
                                }
                            }
                            pp.setAvailableinventory(getClosingStockEnteries().get(pp.getId()));
                        }
                    } else if (qtyincases == 1) {
                        if (getClosingStockCaseEntries().containsKey(pp.getId())) {
                            // Cases only: the stored quantity is cases times units per case; for
                            // example, 4 cases of 6 gives 24.
                            int cases = NumberUtils.parseInt(getClosingStockCaseEntries().get(pp.getId()));
                            int unitperCase = NumberUtils.parseInt(pp.getUnitspercase());
                            int tot_q = cases * unitperCase;
                            pp.setAvailableinventory(tot_q + "");
                            if (mWarehouseInventories != null) {
                                List<WareHouse> wareHouses = mWarehouseInventories.getWarehouses();
                                for (WareHouse wh : wareHouses) {
                                    if (wh.getWarehouse_name().equalsIgnoreCase(warehousename)) {
                                        List<Product> products = wh.getProducts();
                                        for (Product product : products) {
                                            if (product.getSkunit().getId().equalsIgnoreCase(pp.getId())) {
                                                product.getSkunit().setAvailableinventory(tot_q + "");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // -1 marks a value that was not entered
                        int units = -1, cases = -1;
                        if (getClosingStockEnteries().containsKey(pp.getId())) {
                            units = NumberUtils.parseInt(getClosingStockEnteries().get(pp.getId()));
                        }
                        if (getClosingStockCaseEntries().containsKey(pp.getId())) {
                            cases = NumberUtils.parseInt(getClosingStockCaseEntries().get(pp.getId()));
                        }

                        // A missing value counts as zero only when the other one was entered. For
                        // example, no cases and 7 units gives 7, while a skunit with neither value
                        // is left untouched.
                        if (cases >= 0 || units >= 0) {
                            cases = (cases < 0) ? 0 : cases;
                            units = (units < 0) ? 0 : units;
                            int tot_q = NumberUtils.parseInt(pp.getUnitspercase()) * cases + units;
                            pp.setAvailableinventory(tot_q + "");
                            if (mWarehouseInventories != null) {
                                List<WareHouse> wareHouses = mWarehouseInventories.getWarehouses();
                                for (WareHouse wh : wareHouses) {
                                    if (wh.getWarehouse_name().equalsIgnoreCase(warehousename)) {
                                        List<Product> products = wh.getProducts();
                                        for (Product product : products) {
                                            if (product.getSkunit().getId().equalsIgnoreCase(pp.getId())) {
                                                product.getSkunit().setAvailableinventory(tot_q + "");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The same list object is set back on the category.
                c.getCategory().setPpskunitId(ppSkunits);
            }
        }
        // The updated list is put back under the same warehouse name.
        applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseCategoryProductHashMap().put(warehousename, category);
    }

    /**
     * This method is empty, as are the other IProductQtyModel edit methods below; this class never
     * writes into the closing-stock maps, and their getters hand out the live maps.
     */
    @Override
    public void updateText(EditTextIndex index, String text) {
    }

    public LinkedHashMap<String, String> getClosingStockCaseEntries() {
        return mClosingStockCaseEntries;
    }

    public void setClosingStockCaseEntries(LinkedHashMap<String, String> closingStockCaseEntries) {
        this.mClosingStockCaseEntries = closingStockCaseEntries;
    }

    @Override
    public void updateText(int row, int col, String text, int qtyincases) {

    }

    @Override
    public void updateText(int row, int col, String text, int qtyincases, int discountType, String discount) {

    }

    public Category getWarehouseCategory() {
        return mWarehouseCategory;
    }

    public void setWarehouseCategory(Category mWarehouseCategory) {
        this.mWarehouseCategory = mWarehouseCategory;
    }

    public int getWarehouseCategoryIndex() {
        return mWarehouseCategoryIndex;
    }

    public void setWarehouseCategoryIndex(int mWarehouseCategoryIndex) {
        this.mWarehouseCategoryIndex = mWarehouseCategoryIndex;
    }

    public PSubCategory getWarehouseSubCategory() {
        return mWarehouseSubCategory;
    }

    public void setWarehouseSubCategory(PSubCategory mWarehouseSubCategory) {
        this.mWarehouseSubCategory = mWarehouseSubCategory;
    }

    public int getWarehouseSubCategoryIndex() {
        return mWarehouseSubCategoryIndex;
    }

    public void setWarehouseSubCategoryIndex(int mWarehouseSubCategoryIndex) {
        this.mWarehouseSubCategoryIndex = mWarehouseSubCategoryIndex;
    }

    @Override
    public Object getItem(int position, int qtyincases) {
        return null;
    }

    @Override
    public void updateDiscount(PPSkunit ppSkunit, String value, int is_discount_applied) {

    }

    public int getSelectedWareHouse() {
        return selectedWareHouse;
    }

    public void setSelectedWareHouse(int selectedWareHouse) {
        this.selectedWareHouse = selectedWareHouse;
    }

    public WareHouse getWarehouse() {
        return mWarehouse;
    }

    public void setWarehouse(WareHouse mWarehouse) {
        this.mWarehouse = mWarehouse;
    }
}
