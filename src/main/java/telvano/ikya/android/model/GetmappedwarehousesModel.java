/*
 * getMappedWarehouses is the entry point. It first rebuilds the map from the table, and only when
 * the table is empty does it request the mapping for the comma-separated warehouse ids from the
 * product info model. handleDownloadedData routes a download through three stages. HTTP text goes
 * to callParseData; defnParseData marks the stage TRUE or FAIL by whether Gson produced an object;
 * a successful parse calls callDbStore, whose defnDbStore writes the rows and rebuilds the map.
 * These steps share the mDownloading flag, so a second request is not started while one is in
 * flight.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.model.data.DData;
import telvano.ikya.android.model.data.MappedWarehouses;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps a map from depot id to its mapped depot ids, filled from TelvanoMappedWarehouses or from a
 * download, and pushes each pair to the beat-wise outlet model.
 */
public class GetmappedwarehousesModel extends BaseModel {

    /**
     * The last parsed response, passed to the container as the Gson target and read by
     * defnDbStore.
     */
    private MappedWarehouses mMappedWarehouses;

    /**
     * True while a request is outstanding; getMappedWarehouses and downloadData both check it
     * before starting another request.
     */
    private boolean mDownloading;

    /**
     * Maps a depot id to every mapped depot id seen for it; getDataFromDb and defnDbStore each
     * rebuild it from scratch.
     */
    private HashMap<String, List<String>> mMappedWarehousesHashMap = new HashMap<>();

    public GetmappedwarehousesModel(ApplicationModel model) {
        super(model);
    }

    /**
     * Runs only when the user's workflow has a non-zero stockatwarehouse and no request is
     * outstanding; otherwise the call does nothing. depotIds is appended as is, so "3,7" gives
     * "warehouses/getmappedwarehouses?warehouseIds=3,7".
     */
    private void downloadData(String depotIds) {
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().
                getUser().getWorkflow().getStockatwarehouse() != 0 && !mDownloading) {
            // Set before the request; it is cleared in defnDbStore or when the request cannot be
            // made, the HTTP call fails or parsing fails.
            mDownloading = true;
            ApiExecContainer apiContainer = new ApiExecContainer();
            apiContainer.setHttpMode(HttpMode.GET);
            apiContainer.setResponseType(ResponseType.STRING);
            apiContainer.setStringUrl(application.getDomainUrl() + "warehouses/getmappedwarehouses?warehouseIds=" + depotIds);
            apiContainer.setStringCookie(application.getDomainCookie());
            apiContainer.setStringUserAgent("Android");
            apiContainer.setApiEnum(Api.GET_MAPPED_WAREHOUSE);
            apiContainer.setGsonClassOfT(MappedWarehouses.class);
            apiContainer.setGsonObject(mMappedWarehouses);

            notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
            if (application.checkNetwork()) {
                downloadData(apiContainer);
            } else {
                mDownloading = false;
                String sMsg = ApplicationModel.getContext().getResources().
                        getString(R.string.internetcheck);
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, sMsg);
            }
        }
    }

    private boolean getDataFromDb() {
        // Clearing first makes the map mirror the table instead of adding to whatever an earlier
        // load or download left.
        mMappedWarehousesHashMap.clear();
        Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoMappedWarehouses", null);
        boolean dataAvailable = false;
        if (cursor != null) {
            // The result reflects only whether the query found rows. A null cursor yields false,
            // which makes getMappedWarehouses try a download.
            dataAvailable = cursor.getCount() > 0;
            String depo_id;
            String mapped_depo_id;
            while (cursor.moveToNext()) {
                depo_id = cursor.getString(cursor.getColumnIndex("depo_id"));
                mapped_depo_id = cursor.getString(cursor.getColumnIndex("mapped_depo_id"));
                // Rows are grouped by depot, so rows (1,4), (1,5) and (2,4) give {1=[4,5], 2=[4]},
                // and each pair is also sent to updateMappedWarehouseId.
                List<String> list = mMappedWarehousesHashMap.get(depo_id);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(mapped_depo_id);
                mMappedWarehousesHashMap.put(depo_id, list);
                applicationModel.getBeatWiseOutletModel().
                        updateMappedWarehouseId(depo_id,mapped_depo_id);
            }
            cursor.close();
        }
        return dataAvailable;
    }

    public void handleDownloadedData(ApiExecContainer apiContainer) {
        SubApiModelOp subop = apiContainer.getSubModelOperation();
        SubOpState subopst = apiContainer.getSubOpState();
        if (subop == SubApiModelOp.HTTP) {
            if (subopst == SubOpState.TRUE) {
                if (apiContainer.getResponseType() == ResponseType.STRING) {

                    // The trimmed text is kept in the inherited stringResponse and logged before
                    // parsing.
                    stringResponse = apiContainer.getStringResponse().trim();
                    Logg.i("Getmappedwarehouse", ":Response : " + stringResponse);
                    callParseData(apiContainer);
                }
            } else if (SubOpState.FAIL == subopst) {
                // Each failure branch clears the flag, so a later getMappedWarehouses call can try
                // again.
                mDownloading = false;
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
        } else if (subop == SubApiModelOp.PARSETODOM) {
            if (subopst == SubOpState.TRUE) {
                // A successful parse moves on to storage; the final result is reported only from
                // the DB_STORAGE stage.
                callDbStore(apiContainer);
            } else if (SubOpState.FAIL == subopst) {
                mDownloading = false;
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
    public void notifyProgressUpdate(OpStates opState) {
    }

    @Override
    public void notifyProgressUpdate(OpStates opState, Object value) {
    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        // The stage state is set here from whether Gson produced an object, so the PARSETODOM
        // branch sees TRUE only when there is something to store.
        mMappedWarehouses = (MappedWarehouses) apiContainer.getGsonObject();
        if (mMappedWarehouses != null) {
            apiContainer.setSubOpState(SubOpState.TRUE);
        } else {
            apiContainer.setSubOpState(SubOpState.FAIL);
        }
    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {
        // The map is cleared before storing, but table rows are not, so repeat downloads append
        // duplicates to TelvanoMappedWarehouses.
        mMappedWarehousesHashMap.clear();
        // Rows and map entries are produced only for a "true" result. Otherwise the map stays
        // empty, and the flag is still cleared below. For depoId "1" with mapped ids ["4","5"],
        // this inserts two rows and leaves {1=[4,5]}.
        if (mMappedWarehouses != null && mMappedWarehouses.getResult().
                equalsIgnoreCase("true")) {
            for (DData data : mMappedWarehouses.getData()) {
                for (String mappedDepoId : data.getMappedDepoId()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("depo_id", data.getDepoId());
                    Logg.i("GetMappedWarehouse: depo_Id", data.getDepoId());
                    contentValues.put("mapped_depo_id", mappedDepoId);
                    Logg.i("GetMappedWarehouse: mapped_depo_Id", mappedDepoId);
                    applicationModel.getDbHelper().insert("TelvanoMappedWarehouses",
                            null, contentValues);
                    String depo_id = data.getDepoId();
                    String mapped_depo_id = mappedDepoId;
                    List<String> list = mMappedWarehousesHashMap.get(depo_id);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(mapped_depo_id);
                    mMappedWarehousesHashMap.put(depo_id, list);
                    applicationModel.getBeatWiseOutletModel().
                            updateMappedWarehouseId(depo_id,mapped_depo_id);
                }
            }
        }
        // Reset whether or not anything was stored, which ends the in-flight guard.
        mDownloading = false;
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
     * Returns null for a depot with no mapping, or before any load has run.
     */
    public List<String> getMappedWarehouseIds(String depoId) {
        return mMappedWarehousesHashMap.get(depoId);
    }

    /**
     * Returns the field itself, so callers see later clears and rebuilds.
     */
    public HashMap<String, List<String>> getMappedWarehousesHashMap() {
        return mMappedWarehousesHashMap;
    }

    public void getMappedWarehouses() {
        // A non-empty table ends the call. A download is attempted only when no request is
        // outstanding and the id list is non-null and non-empty.
        if (!getDataFromDb()) {
            if (!mDownloading) {
                String depotIds = applicationModel.getProductInfoApiModel().
                        getWarehouseIdsCommaSeparated();
                if (null != depotIds && depotIds.length() > 0) {
                    downloadData(depotIds);
                }
            }
        }
    }
}
