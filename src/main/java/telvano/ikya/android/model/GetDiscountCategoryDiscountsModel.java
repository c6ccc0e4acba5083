/*
 * Downloads per-category SKU discounts from the server, writes them into the
 * TelvanoDiscountCategoryDiscounts table and keeps an in-memory map from discount category id to
 * SKU-to-discount values. getData picks the path from the sync status: it reloads the map from the
 * table, starts a download, or does nothing while a sync is in progress. A download moves through
 * stages that handleDownloadedData tells apart by the container's sub-operation: HTTP response,
 * parse (defnParseData), then database storage (defnDbStore into insertToDb). mResponse carries
 * the parsed result from the parse stage to the storage stage. Each stage reports progress under
 * GET_DISCOUNT_CATEGORY_DISCOUNTS.
 */
package telvano.ikya.android.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DiscountCategoryDiscount;
import telvano.ikya.android.data.DiscountCategoryDiscountResponse;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.Logg;

import java.util.LinkedHashMap;

public class GetDiscountCategoryDiscountsModel extends BaseModel{

    /**
     * The tag used to log to adb console.
     **/
    private final String TAG = getClass().getSimpleName();
    /**
     * Set by defnParseData and read by insertToDb, so parsing must happen before storing.
     */
    private DiscountCategoryDiscountResponse mResponse;
    /**
     * The column order must match the bind indexes 1 to 3 used in bindDiscountCategoryDiscounts.
     */
    private String[] mFields = {"discount_category_id", "skunit_id", "discount"};

     /**
     * Constructor assigns the application model to global application model
     *
     * @param applicationModel ApplicationModel for mapping global reference
     */
    public GetDiscountCategoryDiscountsModel(ApplicationModel applicationModel) {
        super(applicationModel);
    }

    /**
     * Resetting the status to SYNC_NOT_DONE makes the next getData download again; the in-memory
     * map keeps its old contents until populateDiscounts runs.
     */
    public void clear() {
        applicationModel.clearTable("TelvanoDiscountCategoryDiscounts");
        updateSyncStatus(mApiCommandHashMap.get(Api.GET_DISCOUNT_CATEGORY_DISCOUNTS), SYNC_NOT_DONE);
    }

    private void downloadData() {
        // A sync status of SYNC_IN_PROGRESS skips the whole download; any other value, including
        // SYNC_DONE, starts a request.
        if (getSyncStatus(Api.GET_DISCOUNT_CATEGORY_DISCOUNTS) != SYNC_IN_PROGRESS) {
            // The comma-separated category ids go straight into the query string, e.g. "3,7" gives
            // "...getdiscountcategorydetail?discountCategoryId=3,7".
            String discountCategories = applicationModel.getBeatWiseOutletModel().getDiscountCategoryCommaSeparated();
            if (discountCategories == null || discountCategories.length() != 0) {
                // The map is rebuilt from the stored rows before the request, so lookups work
                // while the download runs.
                populateDiscounts();
                notifyProgressUpdate(OpStates.ZERO_OP_STATE);
                ApiExecContainer apiContainer = new ApiExecContainer();
                apiContainer.setHttpMode(HttpMode.GET);
                apiContainer.setResponseType(ResponseType.STRING);
                apiContainer.setStringUrl(application.getDomainUrl()+ "discount_categories/getdiscountcategorydetail?discountCategoryId=" + discountCategories);
                apiContainer.setStringCookie(application.getDomainCookie());
                apiContainer.setStringUserAgent("Android");
                apiContainer.setGsonClassOfT(DiscountCategoryDiscountResponse.class);
                apiContainer.setGsonObject(mResponse);
                apiContainer.setApiEnum(Api.GET_DISCOUNT_CATEGORY_DISCOUNTS);
                notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
                // Without a network no request is made and a localized failure message is reported
                // instead.
                if (application.checkNetwork()) {
                    downloadData(apiContainer);
                } else {
                    String internetcheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, internetcheck);
                }
            }
        }
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {

        // Each callback names the stage that just finished and whether it succeeded; success moves
        // on to the next stage, and FAIL at any stage reports OPERATION_RESULT_FALSE.
        SubApiModelOp subop = apiContainer.getSubModelOperation();
        SubOpState subopst = apiContainer.getSubOpState();
        if (subop == SubApiModelOp.HTTP) {
            if (subopst == SubOpState.TRUE) {
                if (apiContainer.getResponseType() == ResponseType.STRING) {
                    // The trimmed body is kept in stringResponse and logged before parsing starts.
                    stringResponse = apiContainer.getStringResponse().trim();
                    Logg.i(TAG, "Response : " + stringResponse);
                    callParseData(apiContainer);
                }
            } else if (SubOpState.FAIL == subopst) {
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
        } else if (subop == SubApiModelOp.PARSETODOM) {
            if (subopst == SubOpState.TRUE) {
                callDbStore(apiContainer);
            } else if (SubOpState.FAIL == subopst) {
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
        } else if (subop == SubApiModelOp.DB_STORAGE) {
            if (subopst == SubOpState.TRUE) {
                notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
            } else if (SubOpState.FAIL == subopst) {
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
        }

    }

    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        application.SendMajorUpdateIntent(Api.GET_DISCOUNT_CATEGORY_DISCOUNTS, opStates, 0);
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        // The object is cast to String, so a non-String argument throws ClassCastException.
        application.SendMajorUpdateIntent(Api.GET_DISCOUNT_CATEGORY_DISCOUNTS, opStates, (String) object);
    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        mResponse = (DiscountCategoryDiscountResponse) apiContainer.getGsonObject();

        // A null response or one whose result flag is false marks the parse as FAIL, which stops
        // the chain before any database write.
        if (mResponse != null && mResponse.isResult()) {
            apiContainer.setSubOpState(SubOpState.TRUE);
        } else {
            apiContainer.setSubOpState(SubOpState.FAIL);
        }
    }

    /**
     * This model stores only in the database, so the file and DOM hooks return null.
     */
    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {
        insertToDb(mResponse);
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

    /**
     * All rows are inserted in one transaction; if an insert throws before
     * setTransactionSuccessful, endTransaction in the finally block rolls the batch back.
     */
    public void insertToDb(DiscountCategoryDiscountResponse discountCategoryDiscountResponse) {
        SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();
        String sql = getSqlInsert("TelvanoDiscountCategoryDiscounts", mFields);
        SQLiteStatement sqlStmt = database.compileStatement(sql);
        database.beginTransaction();

        try {
            if (mResponse != null && mResponse.getData() != null) {

            }

            if (discountCategoryDiscountResponse != null && discountCategoryDiscountResponse.getData() != null) {
                for (DiscountCategoryDiscount discountCategoryDiscount : discountCategoryDiscountResponse.getData()) {
                    // Clearing first means that, for a null element, bind does nothing and the
                    // insert gets NULLs instead of the previous row's values.
                    sqlStmt.clearBindings();
                    bindDiscountCategoryDiscounts(sqlStmt, discountCategoryDiscount);
                    sqlStmt.executeInsert();
                }
            }
            sqlStmt.close();
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
        // The map is rebuilt from the table so that getDiscounts sees the new rows.
        populateDiscounts();
        Logg.d(TAG, "Discount categories inserted");
    }

    private void bindDiscountCategoryDiscounts(SQLiteStatement sqlStmt, DiscountCategoryDiscount discountCategoryDiscount) {
        if (discountCategoryDiscount != null) {
            // Values are HTML-decoded before they are stored, so the table and the map hold
            // decoded text.
            sqlStmt.bindString(1, BasicUtil.getHtmlDecodedStr(discountCategoryDiscount.getDiscountCategoryId()));
            sqlStmt.bindString(2, BasicUtil.getHtmlDecodedStr(discountCategoryDiscount.getSkunitId()));
            sqlStmt.bindString(3, BasicUtil.getHtmlDecodedStr(discountCategoryDiscount.getDiscount()));
        }
    }

    /**
     * Always returns true; callers learn the outcome only through the progress updates.
     */
    public boolean getData() {
        int syncStatus = getSyncStatus(Api.GET_DISCOUNT_CATEGORY_DISCOUNTS);

        // SYNC_DONE reads from the local table only; SYNC_IN_PROGRESS does nothing, so the map
        // keeps whatever it held before; other values trigger a download.
        if (syncStatus == SYNC_DONE) {
            populateDiscounts();
        } else if (syncStatus != SYNC_IN_PROGRESS) {
            downloadData();
        }
        return true;
    }

    // discount_category_id, LinkedHashMap<skuId, discount>
    LinkedHashMap<String, LinkedHashMap<String, String>> mDiscountCategoryDiscountsHashMap;

    /**
     * Replaces the map with a new one and groups rows by category. For example, rows (5,A,10),
     * (5,B,15) and (6,A,5) give {5={A=10, B=15}, 6={A=5}}. A repeated SKU within one category
     * keeps the later row's discount.
     */
    public void populateDiscounts() {
        mDiscountCategoryDiscountsHashMap = new LinkedHashMap<>();
        Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoDiscountCategoryDiscounts", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String discountCategoryId = cursor.getString(cursor.getColumnIndex("discount_category_id"));
                String skunitId = cursor.getString(cursor.getColumnIndex("skunit_id"));
                String discount = cursor.getString(cursor.getColumnIndex("discount"));

                LinkedHashMap<String, String> skuDiscountsHashMap = mDiscountCategoryDiscountsHashMap.get(discountCategoryId);
                if (skuDiscountsHashMap == null) {
                    skuDiscountsHashMap = new LinkedHashMap<>();
                }

                skuDiscountsHashMap.put(skunitId, discount);
                // Putting an existing key again does not move it, so categories stay in first-seen
                // row order.
                mDiscountCategoryDiscountsHashMap.put(discountCategoryId, skuDiscountsHashMap);
            }
            cursor.close();
        }
    }

    /**
     * Returns null both before the map is first built and for an unknown category id.
     */
    public LinkedHashMap<String, String> getDiscounts(String discountCategoryId) {
        return mDiscountCategoryDiscountsHashMap != null ? mDiscountCategoryDiscountsHashMap.get(discountCategoryId) : null;
    }
}
