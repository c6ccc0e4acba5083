/*
 * Keeps the lists of sales-return, order-reject and beat-jump reasons, serving them from memory or
 * SQLite tables and requesting them from the server when none are stored. getReturnReasonApi picks
 * one of the three kinds from its two flags and returns true if local data exists; otherwise it
 * builds a GET request and passes it to downloadData. The reply comes back in
 * handleDownloadedData, which parses it, records sync status, writes table rows and broadcasts a
 * completion state. Return reasons are also held in mReturnReason and mReturnReasonIdHashmap,
 * which retrieveReason and saveResponse rebuild with a leading "Please select" entry mapped to
 * "0". Callers turn a chosen reason text back into its id through getReturnId,
 * getOrderRejectReasonId or getbeatReasonForJumpId.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.R;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DReason;
import telvano.ikya.android.data.MReasons;
import telvano.ikya.android.data.MSaleReturnReason;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ReturnReasonModel extends BaseModel {

    /**
     * stringResponse keeps the last downloaded body, and mStringDomain keeps the domain read in
     * getReturnReasonApi before the endpoint path is appended.
     */
    String stringCookie, stringResponse, stringUserAgent, stringURL, mStringDomain;
    /**
     * Cached return-reason texts in display order, with "Please select" first whenever
     * retrieveReason or saveResponse fills it.
     */
    private List<String> mReturnReason;
    /**
     * Maps each reason text to its server id in insertion order; a repeated text keeps the last id
     * put for it.
     */
    private LinkedHashMap<String, String> mReturnReasonIdHashmap;

    /**
     * init must run here because clear, getReturnReasonApi and retrieveReason use both containers
     * without a null check.
     */
    public ReturnReasonModel(ApplicationModel applicationModel) {
        super(applicationModel);
        init();
    }

    /**
     * Replaces both containers with empty ones and always returns true; a later call drops the
     * cached reasons but leaves the tables untouched.
     */
    public boolean init() {
        mReturnReason = new ArrayList<String>();
        mReturnReasonIdHashmap = new LinkedHashMap<>();
        return true;
    }

    /**
     * The defn* hooks are empty or return null, because this model parses and stores inside
     * handleDownloadedData instead.
     */
    @Override
    public void defnParseData(ApiExecContainer apiExecContainer) {
    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiExecContainer) {
        return null;
    }


    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiExecContainer) {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiExecContainer) {
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiExecContainer) {
        return null;
    }

    /**
     * Both overloads tag every state with Api.RETURN_REASON, including the HTTP_PARAMETERS_SET and
     * no-network states that getReturnReasonApi sends for reject and beat-jump requests.
     */
    @Override
    public void notifyProgressUpdate(OpStates objEnum) {
        application.SendMajorUpdateIntent(Api.RETURN_REASON,
                objEnum, 0);
    }

    @Override
    public void notifyProgressUpdate(OpStates states, Object object) {
        // object is cast to String, so it must be a String or null, or the cast throws
        // ClassCastException.
        application.SendMajorUpdateIntent(Api.RETURN_REASON,
                states, (String) object);
    }

    /**
     * Completion broadcast for beat-jump reasons, sent from handleDownloadedData with an empty
     * string.
     */
    public void notifyBeatJump(OpStates states, Object object) {
        application.SendMajorUpdateIntent(Api.REASON_BEAT_JUMP,
                states, (String) object);
    }

    /**
     * Completion broadcast for order-reject reasons, sent from handleDownloadedData with an empty
     * string.
     */
    public void notifyOrderReject(OpStates states, Object object) {
        application.SendMajorUpdateIntent(Api.REASON_ORDER_REJECT,
                states, (String) object);
    }

    /*-------------------- Set and Get Object Methods ------------------*/

    public List<String> getReturnReason() {

        // Stays null when there is no ApplicationModel or Context, so callers must handle a null
        // list.
        List<String> returnReason = null;
        if (applicationModel != null &&
                applicationModel.getContext() != null) {
            // Use the cached reasons when available, otherwise fall back to the bundled string arrays
            boolean isReturnReasonAvailable = false;
            // Passing (true, false) selects the return-reason branch of getReturnReasonApi. It is
            // asked only when the table holds reasons, so it starts no download from here.
            if (isReturnReasonAvailable() && applicationModel.getReturnReasonModel().getReturnReasonApi(true, false))
                isReturnReasonAvailable = true;

            // The bundled arrays win when the company is IDS, when the cache is empty or when the
            // table has no rows. Example: isIDS true with a filled table still returns
            // R.array.return_options_ids.
            if (applicationModel.getGetCompanyInfoModel().isIDS() || mReturnReason == null || mReturnReason.isEmpty() || !isReturnReasonAvailable) {
                int id = R.array.return_options;
                if (applicationModel.getGetCompanyInfoModel().isIDS())
                    id = R.array.return_options_ids;

                String[] reasonArr = applicationModel.getContext().getResources().getStringArray(id);
                // Arrays.asList gives a fixed-size list backed by the resource array, so add or
                // remove on it throws UnsupportedOperationException, while the other branch hands
                // out the live mReturnReason.
                returnReason = Arrays.asList(reasonArr);
            } else returnReason = mReturnReason;
        }

        return returnReason;
    }

    /*--------------- Web Service - Api Calling Methods ----------------*/

    public void clear(boolean isReturnReason, boolean isRejectReason) {
        // Flags map to tables as in getReturnReasonApi: (true,false) means return reasons and also
        // empties both caches, (false,true) means reject reasons, and any other pair, (true,true)
        // or (false,false), clears the beat-jump table.
        if (isReturnReason && !isRejectReason) {
            applicationModel.clearTable("TelvanoReturnReasons");
            mReturnReason.clear();
            mReturnReasonIdHashmap.clear();
        } else if (isRejectReason && !isReturnReason) {
            // This clears TelvanoBeatRejectOrder, where reject reasons are written to and read
            // from.
            applicationModel.clearTable("TelvanoBeatRejectOrder");
        } else applicationModel.clearTable("TelvanoBeatJumpReason");
    }

    /**
     * Returns true when the requested reasons are already stored locally,
     * otherwise starts the api call that fetches them from the server and returns false.
     */
    public boolean getReturnReasonApi(boolean isReturnReason, boolean isRejectReason) {

        // Only return reasons have an in-memory cache; it counts when both list and map are
        // filled, otherwise a non-empty table is loaded through retrieveReason. The other two
        // kinds check only their tables.
        if (isReturnReason && !isRejectReason) {
            if ((!mReturnReason.isEmpty()) && (!mReturnReasonIdHashmap.isEmpty())) {
                return true;
            } else if (isReturnReasonAvailable()) {
                retrieveReason();
                return true;
            }
        } else if (isRejectReason && !isReturnReason) {
            if (getReasonsForOrderReject().size() > 0)
                return true;
        } else {
            if (getReasonsForBeatJump().size() > 0)
                return true;
        }

        // Reached only when nothing is stored locally; the domain is read again on each call and
        // prefixed to the endpoint path.
        mStringDomain = application.getDomainUrl();

        ApiExecContainer apiExecContainer = new ApiExecContainer();
        apiExecContainer.setHttpMode(HttpMode.GET);
        apiExecContainer.setResponseType(ResponseType.STRING);
        // The same flag pairs as above choose the endpoint and the Api tag, and
        // handleDownloadedData later uses that tag to pick its branch.
        if (isReturnReason && !isRejectReason) {
            apiExecContainer
                    .setStringUrl(mStringDomain + "salemansalesreturns/getsalesreturnreason");
            Logg.d("ReturnReasonModel", "url:" + mStringDomain + "salemansalesreturns/getsalesreturnreason");
            apiExecContainer.setApiEnum(Api.RETURN_REASON);

        } else if (isRejectReason && !isReturnReason) {
            apiExecContainer
                    .setStringUrl(mStringDomain + "reasons/getreasons/reject_order");
            Logg.d("ReturnReasonModel", "url:" + apiExecContainer.getStringUrl());
            apiExecContainer.setApiEnum(Api.REASON_ORDER_REJECT);
        } else {
            apiExecContainer
                    .setStringUrl(mStringDomain + "reasons/getreasons/beat_jump");
            Logg.d("ReturnReasonModel", "url:" + apiExecContainer.getStringUrl());
            apiExecContainer.setApiEnum(Api.REASON_BEAT_JUMP);
        }

        apiExecContainer.setStringCookie(application.getDomainCookie());
        apiExecContainer.setStringUserAgent("Android");

        notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);

        // false is returned both when a download was started and when there is no network; in the
        // first case the data arrives only later, through handleDownloadedData and its broadcast.
        if (application.checkNetwork()) {
            downloadData(apiExecContainer);
        } else notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);

        return false;
    }

    private boolean isReturnReasonAvailable() {
        // Any positive row count means the table has data, whatever the in-memory cache holds.
        int count = getIntForSqlQuery("select count(*) from TelvanoReturnReasons;");
        if (count > 0) return true;
        else return false;
    }

    /**
     * Rebuilds the return-reason list from the table with "Please select" at index 0 mapped to
     * "0". The list is replaced but the map is only added to, so earlier entries stay unless a row
     * repeats their text. Example: one row with reason "Damaged" and id "7" gives list [Please
     * select, Damaged] and map {Please select=0, Damaged=7}.
     */
    public void retrieveReason() {

        mReturnReason = new ArrayList<String>();
        mReturnReason.add("Please select");
        mReturnReasonIdHashmap.put("Please select", "0");
        Cursor cursor = applicationModel.getDbHelper().rawQuery(
                "select * from TelvanoReturnReasons ;", null);

        while (cursor != null && cursor.moveToNext()) {
            // Column 1 is read as the reason text and column 2 as the id. This relies on the
            // column order of TelvanoReturnReasons.
            String reason = cursor.getString(1);
            String id = cursor.getString(2);
            mReturnReason.add(reason);

            mReturnReasonIdHashmap.put(reason, id);
        }
        // The cursor is closed only when it exists and is still open.
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        // Runs after the loop so ReturnsQtyModel is refreshed only once the list and map are fully
        // rebuilt.
        applicationModel.getReturnsQtyModel().setReturnReasons(applicationModel);

    }

	/*--------- Sequential Operation Flow Methods --------------*/

    @SuppressWarnings("unchecked")
    @Override
    public void handleDownloadedData(ApiExecContainer apiExecContainer) {

        // The Api tag set in getReturnReasonApi picks the branch; any tag other than RETURN_REASON
        // or REASON_ORDER_REJECT is handled as beat jump.
        if (apiExecContainer.getApiEnum() == Api.RETURN_REASON) {
            // Return-reason replies are processed only as STRING, the type set when the request
            // was built; any other type leads to no storage and no broadcast.
            if (apiExecContainer.getResponseType() == ResponseType.STRING) {
                stringResponse = apiExecContainer.getStringResponse();

                // A blank body skips parsing and storage, yet ReturnsQtyModel is still refreshed
                // and OPERATION_RESULT_TRUE is still broadcast.
                if (stringResponse != null && !stringResponse.trim().equalsIgnoreCase(""))
                    saveResponse(stringResponse);

                applicationModel.getReturnsQtyModel().setReturnReasons(applicationModel);
                notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
            }
        } else if (apiExecContainer.getApiEnum() == Api.REASON_ORDER_REJECT) {
            stringResponse = apiExecContainer.getStringResponse();
            JsonParserReturnObject parserReturnObject = mainJsonParser.ParseData(stringResponse, Api.REASON_ORDER_REJECT, MReasons.class, new MReasons());
            MReasons reportData = (MReasons) parserReturnObject.getDomObject();
            // The sync status becomes SYNC_NOT_DONE only on a parser failure, but saving and the
            // OPERATION_RESULT_TRUE broadcast happen either way; saveOrderReasons only logs when
            // the parsed object or its data is null.
            int status = SYNC_DONE;
            if (parserReturnObject.getOperationState() == OpStates.HTTP_RESPONSE_PARSER_FAILED) {
                status = SYNC_NOT_DONE;
            }

            updateSyncStatus(mApiCommandHashMap.get(Api.REASON_ORDER_REJECT), status);
            saveOrderReasons(reportData);
            notifyOrderReject(OpStates.OPERATION_RESULT_TRUE, "");
        } else {
            stringResponse = apiExecContainer.getStringResponse();
            JsonParserReturnObject parserReturnObject = mainJsonParser.ParseData(stringResponse, Api.REASON_BEAT_JUMP, MReasons.class, new MReasons());
            MReasons reportData = (MReasons) parserReturnObject.getDomObject();
            // Same steps as the reject branch, using the beat-jump sync entry, table and
            // broadcast.
            int status = SYNC_DONE;
            if (parserReturnObject.getOperationState() == OpStates.HTTP_RESPONSE_PARSER_FAILED) {
                status = SYNC_NOT_DONE;
            }

            updateSyncStatus(mApiCommandHashMap.get(Api.REASON_BEAT_JUMP), status);
            saveReasons(reportData);
            notifyBeatJump(OpStates.OPERATION_RESULT_TRUE, "");
        }
    }

    /**
     * The data map goes from reason id to reason text; each pair with neither part null becomes
     * one row in TelvanoBeatJumpReason. The table is not cleared first, and since the source is a
     * HashMap the insert order is not defined.
     */
    private void saveReasons(MReasons reasons) {
        if (reasons == null || reasons.getData() == null) {
            Logg.d("ReasonForBeatJump", "reasonData is null");
        } else {
            HashMap<String, String> reasonHashMap = reasons.getData();
            // The keys are copied into a list so they can be walked by index.
            List<String> list = new ArrayList<String>(reasonHashMap.keySet());

            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i);

                if (id == null) Logg.d("ReasonForBeatJump", "id is null");
                else {
                    String reason = reasonHashMap.get(id);

                    if (reason == null) Logg.d("ReasonForBeatJump", "reason is null");
                    else {
                        Logg.d("ReasonForBeatJump", "id:" + id + ", Reason:" + reason);
                        saveReasonIdAndName(id, reason);
                    }
                }
            }
        }
    }

    private void saveReasonIdAndName(String id, String reason) {
        ContentValues values = new ContentValues();
        values.put("reason", reason);
        values.put("reason_id", id);
        applicationModel.getDbHelper().insert("TelvanoBeatJumpReason",
                null, values);
    }

    /**
     * Finds the id by exact reason text; quotes in the name are doubled by escapeSql, so "Shop's
     * shut" is matched as 'Shop''s shut'.
     */
    public String getbeatReasonForJumpId(String name) {

        String id = getStringForSqlQuery("select reason_id from TelvanoBeatJumpReason where " +
                "reason='" + escapeSql(name) + "';");
        return id;
    }

    /**
     * Returns every reason in the order SQLite yields them, as the query has no ORDER BY; an empty
     * list makes getReturnReasonApi start a download.
     */
    public List<String> getReasonsForBeatJump() {

        List<String> reasonList = new ArrayList<String>();

        Cursor cursor = applicationModel.getDbHelper()
                .rawQuery("select reason from TelvanoBeatJumpReason", null);

        while (cursor != null && cursor.moveToNext()) {
            String reason = cursor.getString(0);
            reasonList.add(reason);
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return reasonList;
    }

    /**
     * Works like saveReasons, but writes to TelvanoBeatRejectOrder.
     */
    private void saveOrderReasons(MReasons reasons) {
        if (reasons == null || reasons.getData() == null) {
            Logg.d("ReasonForRejectOrder", "reasonData is null");
        } else {
            HashMap<String, String> reasonHashMap = reasons.getData();
            List<String> list = new ArrayList<String>(reasonHashMap.keySet());

            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i);

                if (id == null) Logg.d("ReasonForRejectOrder", "id is null");
                else {
                    String reason = reasonHashMap.get(id);

                    if (reason == null) Logg.d("ReasonForRejectOrder", "reason is null");
                    else {
                        Logg.d("ReasonForRejectOrder", "id:" + id + ", Reason:" + reason);
                        saveOrderReasonIdAndName(id, reason);
                    }
                }
            }
        }
    }

    private void saveOrderReasonIdAndName(String id, String reason) {
        ContentValues values = new ContentValues();
        values.put("reason", reason);
        values.put("reason_id", id);
        applicationModel.getDbHelper().insert("TelvanoBeatRejectOrder", null,
                values);
    }

    /**
     * Same exact-text lookup as getbeatReasonForJumpId, against TelvanoBeatRejectOrder.
     */
    public String getOrderRejectReasonId(String name) {

        String id = getStringForSqlQuery("select reason_id from TelvanoBeatRejectOrder where " +
                "reason='" + escapeSql(name) + "';");
        return id;
    }

    /**
     * Its size decides in getReturnReasonApi whether reject reasons must be downloaded.
     */
    public List<String> getReasonsForOrderReject() {

        List<String> reasonList = new ArrayList<String>();

        Cursor cursor = applicationModel.getDbHelper()
                .rawQuery("select reason from TelvanoBeatRejectOrder", null);

        while (cursor != null && cursor.moveToNext()) {
            String reason = cursor.getString(0);
            reasonList.add(reason);
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return reasonList;
    }

    /**
     * Parses the return-reason JSON into MSaleReturnReason, records the sync status, then rebuilds
     * the list, the map and the table rows from each DReason.
     */
    private void saveResponse(String response) {
        if (response != null && response.trim().length() > 0) {
            JsonParserReturnObject jp = mainJsonParser
                    .ParseData(response, Api.RETURN_REASON, MSaleReturnReason.class,
                            new MSaleReturnReason());

            MSaleReturnReason reasons = (MSaleReturnReason) jp
                    .getDomObject();
            int status = SYNC_DONE;
            if (jp.getOperationState() == OpStates.HTTP_RESPONSE_PARSER_FAILED) {
                status = SYNC_NOT_DONE;
            }
            updateSyncStatus(mApiCommandHashMap.get(Api.RETURN_REASON),
                    status);

            if (reasons == null)
                Logg.d("ReturnReasonModel", "reason is null");
            else {
                List<DReason> dreasons = reasons.getSaleretreason();

                if (dreasons == null) Logg.d("ReturnReasonModel", "dreasons is null");

                // Both caches are emptied even when the parsed list is null, so the next
                // getReturnReasonApi call reloads them from the table or downloads again.
                mReturnReason.clear();
                mReturnReasonIdHashmap.clear();
                if (dreasons != null) {
                    mReturnReason.add("Please select");
                    mReturnReasonIdHashmap.put("Please select", "0");
                    for (DReason o : dreasons) {
                        ContentValues values = new ContentValues();
                        // Rows are inserted into TelvanoReturnReasons without clearing the table
                        // first. Repeated downloads add duplicate rows, although the in-memory map
                        // keeps only one entry per reason text.
                        values.put("id", o.getReason().getId());
                        values.put("reason", o.getReason().getReason());
                        mReturnReason.add(o.getReason().getReason());
                        mReturnReasonIdHashmap.put(o.getReason().getReason(), o.getReason().getId());
                        applicationModel.getDbHelper().insert("TelvanoReturnReasons", null, values);
                    }
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller alter what getReturnId and
     * getReturnReasonApi see.
     */
    public LinkedHashMap<String, String> getReturnReasonIdHashmap() {
        return mReturnReasonIdHashmap;
    }

    /**
     * Replaces the map reference; with null, getReturnId falls back to the table, while clear and
     * retrieveReason would throw NullPointerException.
     */
    public void setReturnReasonIdHashmap(LinkedHashMap<String, String> returnReasonIdHashmap) {
        this.mReturnReasonIdHashmap = returnReasonIdHashmap;
    }

    public String getReturnId(String name) {

        // The map is tried first and the table only on a miss, so "Please select" gives "0" from
        // the map while an unknown text goes to the SQL lookup.
        return (mReturnReasonIdHashmap != null && !mReturnReasonIdHashmap.isEmpty() && mReturnReasonIdHashmap.containsKey(name)) ?
                mReturnReasonIdHashmap.get(name) : getStringForSqlQuery("select id from TelvanoReturnReasons where " +
                "reason='" + escapeSql(name) + "'");
    }

    // Doubles single quotes so a reason text can sit inside a SQL string literal
    private static String escapeSql(String value) {
        // Null stays null; O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }
}
