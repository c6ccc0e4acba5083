package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DOutletsItem;
import telvano.ikya.android.data.MBeatWiseOutlets;
import telvano.ikya.android.data.MBeats;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.PSingleBeat;
import telvano.ikya.android.util.Logg;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint({ "Wakelock", "DefaultLocale" })
public class GetBeatWiseOutletModel extends BaseModel {

    MBeatWiseOutlets JsonBeatwiseOutlets;
    private LinkedHashMap<String, String> mBeats;
    boolean mDownloading;
    private long mTimeDuration;

    private LinkedHashMap<String, String> outlet_idNameHashMap;
    private boolean mGetOutletDetailProgress;
    private int mPageNo;
    private boolean mInsertProgress;
    private LinkedHashMap<String, String> mIsOutletIdExist;
    private LinkedHashMap<String, OrderfulfillmentData> mOrderFulfillmentHashMap;
    private HashMap<String, String> mWarehouseDiscountCategoryHashMap;
    private boolean mOrderDetailInsertionRunning;



    // Writes the outlet detail response to the database off the main thread, then on the main
    // thread decides whether to fetch the next page.
    public class InsertOutletDetailsToDb extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The page counter is advanced before the count check, so it moves forward even when
            // no further page is fetched.
            mPageNo++;
            int outletcount=0;
            if(JsonBeatwiseOutlets!=null) {
                for (MBeats beats : JsonBeatwiseOutlets.getBeats()) {
                    outletcount = outletcount + beats.getBeat().getOutlets().size();
                }
            }
            // Another page is requested only when the parsed response held exactly 400 outlets in
            // total across all beats, taken as a full page; any other count, including 0 or a null
            // response, ends the paging. mPageNo has already been advanced above so the next
            // request asks for the following page.
            if(outletcount==400){
                getOutletDetails();
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
           // Runs on a background thread; the database writes must not happen on the UI thread.
           insertBeatOutletDetails(true);
            return null;
        }
    }

    // Searches outlets across all beats by matching the key against "outlet_id name". The branch
    // on the lms flag picks the column set and ordering: with lms 0, rows are grouped per
    // outlet_id in _id order; otherwise followon and nextstep are added and rows are sorted by the
    // followon date, earliest first. lastordercust chooses whether the last order or the last sale
    // supplies the created date.
    public Cursor getOutletCursorAcrossAllBeats(String key, String beat, Activity activity, boolean lastordercust){
        // quotes in the search text are doubled so they stay inside the LIKE literal
        String escapedKey = key != null ? key.replace("'", "''") : null;
        // A value of 0 selects the plain listing; any other value selects the followon-ordered
        // listing.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() == 0)
        {
            if (lastordercust) {
                return getRawQueryCursor("SELECT distinct TelvanoBeatWiseOutlets._id AS _id, TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id, "
                                + "TelvanoBeatWiseOutlets.name AS name, TelvanoBeatWiseOutlets.address AS address, TelvanoBeatWiseOutlets.pending AS pending, "
                                + "TelvanoBeatWiseOutlets.done AS done, TelvanoBeatWiseOutlets.beat_name AS beat_name, TelvanoBeatWiseOutlets.beat_id AS beat_id, "
                                + " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue, TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor, "
                                + "TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt, TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt, "
                                + "TelvanoBeatWiseOutlets.showdates AS showdates, TelvanoBeatWiseOutlets.showperformance AS showperformance, "
                                + "TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt, TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt, "
                                + "TelvanoBeatWiseOutlets.visited as visited, TelvanoBeatWiseOutlets.draft as draft, TelvanoBeatWiseOutlets.latitude as latitude, "
                                + "TelvanoBeatWiseOutlets.longitude as longitude, TelvanoBeatWiseOutlets.fromsearch as fromsearch," +
                                "TelvanoLastOrderDetail.created AS mcreated, TelvanoLastOrderDetail.outlet_id AS NoutletId FROM "
                                + "TelvanoBeatWiseOutlets"
                                + " LEFT JOIN TelvanoLastOrderDetail ON TelvanoBeatWiseOutlets.outlet_id = TelvanoLastOrderDetail.outlet_id WHERE Moutlet_id || ' ' || name LIKE '%"
                                + escapedKey
                                + "%' GROUP BY TelvanoBeatWiseOutlets.outlet_id ORDER BY TelvanoBeatWiseOutlets._id",
                        activity);
            }else{
                return getRawQueryCursor("SELECT distinct TelvanoBeatWiseOutlets._id AS _id, TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id, "
                                + "TelvanoBeatWiseOutlets.name AS name, TelvanoBeatWiseOutlets.address AS address, TelvanoBeatWiseOutlets.pending AS pending, "
                                + "TelvanoBeatWiseOutlets.done AS done, TelvanoBeatWiseOutlets.beat_name AS beat_name, TelvanoBeatWiseOutlets.beat_id AS beat_id, "
                                + " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue, TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor, "
                                + "TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt, TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt, "
                                + "TelvanoBeatWiseOutlets.showdates AS showdates, TelvanoBeatWiseOutlets.showperformance AS showperformance, "
                                + "TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt, TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt, "
                                + "TelvanoBeatWiseOutlets.visited as visited, TelvanoBeatWiseOutlets.draft as draft, TelvanoBeatWiseOutlets.latitude as latitude, "
                                + "TelvanoBeatWiseOutlets.longitude as longitude, TelvanoBeatWiseOutlets.fromsearch as fromsearch," +
                                "TelvanoLastSaleDetail.created AS mcreated, TelvanoLastSaleDetail.outlet_id AS NoutletId FROM "
                                + "TelvanoBeatWiseOutlets"
                                + " LEFT JOIN TelvanoLastSaleDetail ON TelvanoBeatWiseOutlets.outlet_id = TelvanoLastSaleDetail.outlet_id WHERE Moutlet_id || ' ' || name LIKE '%"
                                + escapedKey
                                + "%'  GROUP BY TelvanoBeatWiseOutlets.outlet_id ORDER BY TelvanoBeatWiseOutlets._id",
                        activity);
            }

        }
        else {
            if (lastordercust) {
                return getRawQueryCursor("SELECT distinct TelvanoBeatWiseOutlets._id AS _id, TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id, "
                                + "TelvanoBeatWiseOutlets.name AS name, TelvanoBeatWiseOutlets.address AS address, TelvanoBeatWiseOutlets.pending AS pending, "
                                + "TelvanoBeatWiseOutlets.done AS done, TelvanoBeatWiseOutlets.beat_name AS beat_name, TelvanoBeatWiseOutlets.beat_id AS beat_id, "
                                + " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue, TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor, "
                                + "TelvanoBeatWiseOutlets.followon as followon, TelvanoBeatWiseOutlets.nextstep as nextstep, "
                                + "TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt, TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt, "
                                + "TelvanoBeatWiseOutlets.showdates AS showdates, TelvanoBeatWiseOutlets.showperformance AS showperformance, "
                                + "TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt, TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt, "
                                + "TelvanoBeatWiseOutlets.visited as visited, TelvanoBeatWiseOutlets.draft as draft, TelvanoBeatWiseOutlets.latitude as latitude, "
                                + "TelvanoBeatWiseOutlets.longitude as longitude, TelvanoBeatWiseOutlets.fromsearch as fromsearch," +
                                "TelvanoLastOrderDetail.created AS mcreated, TelvanoLastOrderDetail.outlet_id AS NoutletId FROM "
                                + "TelvanoBeatWiseOutlets"
                                + " LEFT JOIN TelvanoLastOrderDetail ON TelvanoBeatWiseOutlets.outlet_id = TelvanoLastOrderDetail.outlet_id WHERE Moutlet_id || ' ' || name LIKE '%"
                                + escapedKey
                                + "%' group by TelvanoBeatWiseOutlets._id order by datetime(TelvanoBeatWiseOutlets.followon) ASC",
                        activity);
            }else{
                return getRawQueryCursor("SELECT distinct TelvanoBeatWiseOutlets._id AS _id, TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id, "
                                + "TelvanoBeatWiseOutlets.name AS name, TelvanoBeatWiseOutlets.address AS address, TelvanoBeatWiseOutlets.pending AS pending, "
                                + "TelvanoBeatWiseOutlets.done AS done, TelvanoBeatWiseOutlets.beat_name AS beat_name, TelvanoBeatWiseOutlets.beat_id AS beat_id, "
                                + " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue, TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor, "
                                + "TelvanoBeatWiseOutlets.followon as followon, TelvanoBeatWiseOutlets.nextstep as nextstep, "
                                + "TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt, TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt, "
                                + "TelvanoBeatWiseOutlets.showdates AS showdates, TelvanoBeatWiseOutlets.showperformance AS showperformance, "
                                + "TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt, TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt, "
                                + "TelvanoBeatWiseOutlets.visited as visited, TelvanoBeatWiseOutlets.draft as draft, TelvanoBeatWiseOutlets.latitude as latitude, "
                                + "TelvanoBeatWiseOutlets.longitude as longitude, TelvanoBeatWiseOutlets.fromsearch as fromsearch," +
                                "TelvanoLastSaleDetail.created AS mcreated, TelvanoLastSaleDetail.outlet_id AS NoutletId FROM "
                                + "TelvanoBeatWiseOutlets"
                                + " LEFT JOIN TelvanoLastSaleDetail ON TelvanoBeatWiseOutlets.outlet_id = TelvanoLastSaleDetail.outlet_id WHERE Moutlet_id || ' ' || name LIKE '%"
                                + escapedKey
                                + "%' group by TelvanoBeatWiseOutlets._id order by datetime(TelvanoBeatWiseOutlets.followon) ASC",
                        activity);
            }
        }
    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        // GET_OUTLET_DETAIL returns a single beat object, while the other APIs return the full
        // beat-wise outlet structure, so each is cast to its own type.
        if(apiContainer.getApiEnum() != Api.GET_OUTLET_DETAIL) {
            JsonBeatwiseOutlets = (MBeatWiseOutlets) apiContainer.getGsonObject();
            // A response that parses but reports a false result still counts as a failure.
            if (JsonBeatwiseOutlets != null && JsonBeatwiseOutlets.isResult()) {
                apiContainer.setSubOpState(SubOpState.TRUE);
            } else {
                apiContainer.setSubOpState(SubOpState.FAIL);
            }
        } else {
            PSingleBeat beatOutlet = (PSingleBeat) apiContainer.getGsonObject();
            if (beatOutlet != null) {
                apiContainer.setSubOpState(SubOpState.TRUE);
            } else {
                apiContainer.setSubOpState(SubOpState.FAIL);
            }
        }
        notifyProgressUpdate(apiContainer.apiEnum, OpStates.CACHESTORE_FINISHED);
        // mTimeDuration must hold the request start time in milliseconds before this line; it is
        // then turned into elapsed seconds, e.g. 12500 ms gives 12.
        mTimeDuration = (System.currentTimeMillis() - mTimeDuration) / 1000;
        Logg.i("GetBeatWiseOutletModel", "GetBeatwiseOutlets response Parsed >>>> Total time (in seconds) " + mTimeDuration);

    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    // Names come back in the insertion order of mBeats, so they line up index-for-index with
    // getBeatIds().
    public ArrayList<String> getBeatNames(){
        ArrayList<String> bnames = new ArrayList<>();
        for (Map.Entry<String, String> mapEntry : mBeats.entrySet()){
            bnames.add(mapEntry.getValue());
        }
        return bnames;
    }

    public ArrayList<String> getBeatIds(){
        ArrayList<String> bnames = new ArrayList<>();
        for (Map.Entry<String, String> mapEntry : mBeats.entrySet()){
            bnames.add(mapEntry.getKey());
        }
        return bnames;
    }

    // Resets the in-memory state and wipes every outlet, beat, last-order, sale, collection,
    // contact, asset and target table, then sets all three related APIs back to the zero state so
    // they download again. mOrderFulfillmentHashMap, outlet_idNameHashMap,
    // mWarehouseDiscountCategoryHashMap and mBeats must already be created, or the clear calls
    // throw.
    public void clear() {
        mIsOutletIdExist = new LinkedHashMap<>();
        JsonBeatwiseOutlets = null;
        mOrderFulfillmentHashMap.clear();
        outlet_idNameHashMap.clear();
        mWarehouseDiscountCategoryHashMap.clear();
        applicationModel.clearTable("TelvanoBeatWiseOutlets") ;
        applicationModel.clearTable("TelvanoLastOrderMain");
        applicationModel.clearTable("TelvanoLastOrderDetail");
        applicationModel.clearTable("TelvanoLastSaleMain");
        applicationModel.clearTable("TelvanoLastSaleDetail");
        applicationModel.clearTable("TelvanoLastFewCollections");
        applicationModel.clearTable("TelvanoBeats");
        applicationModel.clearTable("TelvanoAddOutlet");
        applicationModel.clearTable("TelvanoLastFewStock");
        applicationModel.clearTable("TelvanoLastFewReturns");
        applicationModel.clearTable("TelvanoLastFewCollectionDetails");
        applicationModel.clearTable("TelvanoCustomKeyBeatWiseOutlets");
        applicationModel.clearTable("TelvanoOutletContacts");
        applicationModel.clearTable("TelvanoOutletContactsCustomForm");
        applicationModel.getTodaysBeatModel().clearBeatInfoFromDb();
        if(applicationModel.getTableSize("TelvanoLastSaleMain")>0){
            applicationModel.clearTable("TelvanoLastSaleMain");
        }
        if(applicationModel.getTableSize("TelvanoLastActivityMain")>0) {
            applicationModel.clearTable("TelvanoLastActivityMain");
        }
        applicationModel.clearTable("TelvanoActivityFormDetail");
        applicationModel.clearTable("TelvanoMultipleActivityFormMain");
        applicationModel.clearTable("TelvanoOutletContactsCustomForm");
        applicationModel.clearTable("TelvanoOutletContacts");
        applicationModel.clearTable("TelvanoCustomOutletInfo");
        applicationModel.clearTable("TelvanoAssetAuditTempData");
        applicationModel.clearTable("TelvanoAssetOutletDetail");
        applicationModel.clearTable("TelvanoAssetOrderMain");
        applicationModel.clearTable("TelvanoAssetOrderDetail");
        // The custom-field list may be absent, so it is cleared only when present.
        if(applicationModel.getVisitsModel().getActiveVisitData().getOutletCustomFields() != null){
            applicationModel.getVisitsModel().getActiveVisitData().getOutletCustomFields().clear();
        }
        applicationModel.clearTable("TelvanoOutletWiseTargetAchievement");
        applicationModel.getOutletEnrolWithTargetModel().clear();
        applicationModel.getCollectionsMakePaymentModel().clearDone();
        applicationModel.clearTable("TelvanoDiscountCategoryDiscounts");
        mBeats.clear();
        mDownloading = false;
        notifyProgressUpdate(Api.GET_BEATWISEOUTLETS, OpStates.ZERO_OP_STATE);
        notifyProgressUpdate(Api.GET_BEATWISEOUTLETDETAIL, OpStates.ZERO_OP_STATE);
        notifyProgressUpdate(Api.GET_OUTLET_DETAIL, OpStates.ZERO_OP_STATE);
    }

    // Marks every beat-to-jump as not done and forgets the last selected beat.
    public void clearBeatjump(){
        ContentValues values = new ContentValues();
        values.put("done", 0);
        applicationModel.getDbHelper().update("TelvanoBeatsToJump", values, null , null);
        applicationModel.clearTable("TelvanoLastSelectedBeat");
    }

    // Marks the given beat as done only when no beat is marked done yet, so later calls leave the
    // first choice in place.
    public void updateTodaysBeatFirstTime(String todaybeathreeId){
            int beatjumpset = applicationModel.getVisitsModel().getIntForSqlQuery("select count(*) from TelvanoBeatsToJump where done=1");
            if (beatjumpset == 0) {
                ContentValues values = new ContentValues();
                values.put("done", 1);
                applicationModel.getDbHelper().update("TelvanoBeatsToJump", values, "beat_id=?", new String[]{todaybeathreeId});
            }
    }

    // True only when the stored isdistributor value is "1", in any letter case; returns false for
    // a missing outlet or a null value.
    public boolean isDistributer(String Outletid){
        String isdis=getStringForSqlQuery("select isdistributor from TelvanoBeatWiseOutlets where outlet_id='" + quoteSqlText(Outletid)+"';");
        if(isdis!=null) {
            return isdis.equalsIgnoreCase("1") ? true : false;
        }else
            return false;
    }

    // Handles the three APIs in turn: the beat list resets the paging state and starts the first
    // detail fetch; the beat detail is written off the main thread; a single outlet replaces its
    // existing rows.
    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {
        apiContainer.setSubModelOperation(SubApiModelOp.DB_STORAGE);
        if(apiContainer.apiEnum == Api.GET_BEATWISEOUTLETS) {
            insertBeatOutlets(apiContainer);
            // Paging restarts at page 0 for each fresh beat list, before the first detail request
            // goes out.
            mPageNo = 0;
            mInsertProgress = false;
            mGetOutletDetailProgress = false;
            // Discount category data is loaded before the outlet details are requested.
            applicationModel.getDiscountCategoryDiscountsModel().getData();
            getOutletDetails();
        } else if(apiContainer.apiEnum == Api.GET_BEATWISEOUTLETDETAIL){
            apiContainer.setSubOpState(SubOpState.START);
            new InsertOutletDetailsToDb().execute();
        } else if(apiContainer.apiEnum == Api.GET_OUTLET_DETAIL){
            PSingleBeat item = (PSingleBeat) apiContainer.getGsonObject();
            if(item != null) {
                // The server response does not set the beat, so the outlet is tagged with the beat
                // currently selected in the active visit.
                String beatId = applicationModel.getVisitsModel().getActiveVisitData().getSelectedBeatId();
                String beatName = applicationModel.getVisitsModel().getActiveVisitData().getSelectedBeatName();
                item.setBeat_id(beatId);
                item.setBeat_name(beatName);
                if (item.getOutlets().size() > 0) {
                    String outletId = ((DOutletsItem) item.getOutlets().get(0)).getOutletid();
                    // The old _id and done flag are read before the delete, because the reinsert
                    // would otherwise give the outlet a new _id and drop its visit state. They are
                    // written back afterwards so its list position and progress are kept.
                    int pkId = getIntForSqlQuery("select _id from TelvanoBeatWiseOutlets where outlet_id='" + quoteSqlText(outletId) + "'");
                    int done = getIntForSqlQuery("select done from TelvanoBeatWiseOutlets where outlet_id='" + quoteSqlText(outletId) + "'");
                    deleteOutletDetail(outletId);
                    inserttodb(item.getOutlets(), beatId, beatName, false);
                    insertOutletDetailsBulk(item.getOutlets(), beatId, beatName);
                    update_PkId(pkId, outletId,done);
                }
                notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_INSERTION_COMPLETED);
            }
            // The flag is cleared even when the response is null, so a later request is not
            // blocked.
            mOrderDetailInsertionRunning = false;
            apiContainer.setSubOpState(SubOpState.TRUE);
        }
    }

    // Puts the outlet's earlier primary key and done flag back after it was reinserted. Errors are
    // only logged, so if this fails the row keeps its new id.
    private void update_PkId(int pkId, String outletId, int done) {
        try{
            ContentValues values = new ContentValues();
            values.put("_id", pkId);
            values.put("done", done);
            applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, "outlet_id=?" , new String[]{outletId});
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Doubles single quotes so the value stays inside a quoted SQL literal, e.g. O'Neil becomes
    // O''Neil; null is passed through unchanged.
    private static String quoteSqlText(String value) {
        return value != null ? value.replace("'", "''") : null;
    }
}
