package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DOutletsItem;
import telvano.ikya.android.data.MBeatWiseOutlets;
import telvano.ikya.android.data.MBeats;
import telvano.ikya.android.data.PCustomData;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Pcustom;
import telvano.ikya.android.data.WarehouseData;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"Wakelock", "DefaultLocale"})
public class GetBeatWiseOutletModel extends BaseModel {
    private String TAG;
    private boolean mInsertProgress;
    private int mPageNo;
    MBeatWiseOutlets JsonBeatwiseOutlets;
    private LinkedHashMap<String, String> mBeats;

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

    // Guarded by mInsertProgress so a call made while an insert is running only blocks sending and
    // returns without inserting; sending is re-enabled only at the end of the insert path, so an
    // exception mid-insert leaves both the flag set and sending blocked.
    private void insertBeatOutlets(ApiExecContainer apiContainer) {

        if (mInsertProgress) {
            applicationModel.setCanSend(false);
        } else {
            applicationModel.setCanSend(false);
            mInsertProgress = true;
            List<MBeats> beats = JsonBeatwiseOutlets.getBeats();
            String todaysBeatId = applicationModel.getTodaysBeatModel().getTodaysBeatId();


            MBeats todayBeat = null;
            List<MBeats> beatList = new ArrayList<>();

            // Builds beatList with today's beat moved to the front so that mBeats, a
            // LinkedHashMap, lists today's beat first; every beat is still written to TelvanoBeats
            // here, in server order.
            for (MBeats beat : beats) {
                if (todaysBeatId != null &&
                        todaysBeatId.equals(beat.getBeat().getBeat_id())) {
                    todayBeat = beat;
                    beatList.add(0, beat);
                } else {
                    beatList.add(beat);
                }

                // The stored name carries the outlet count, e.g. "North (12)" for a beat with 12
                // outlets; mBeats below uses the same count without the space, "North(12)".
                insertBeat(beat.getBeat().getBeat_id(), beat.getBeat().getBeat_name() + " (" + beat.getBeat().getOutlets().size() + ")");
            }

            // When no beat matches today's id, the placeholder key "-1" is put into mBeats before
            // the real beats, so it becomes the first entry.
            if (todayBeat == null) {
                String currentBeatId = "-1";
                String currentBeatName = "No Beat assigned for today";
                mBeats.put(currentBeatId, currentBeatName);
            }

            for (MBeats beat : beatList) {
                mBeats.put(beat.getBeat().getBeat_id(), beat.getBeat().getBeat_name() + "(" + beat.getBeat().getOutlets().size() + ")");
            }


            List<WarehouseData> warehouses = JsonBeatwiseOutlets.getWarehouses();
            if (warehouses != null) {
                for (WarehouseData warehouseData : warehouses) {
                    insertWarehouse(warehouseData);
                }
            }

            mTimeDuration = System.currentTimeMillis();


            HashMap<String, String> beatHashMap = new HashMap<String, String>();


            // Today's beat is inserted first and marked done = 1 in TelvanoBeatsToJump; all others
            // get done = 0.
            if (todayBeat != null) {
                insertOutlets(todayBeat);
                insertBeatJumpData(todayBeat, 1);
                beatHashMap.put(todayBeat.getBeat().getBeat_id(), todayBeat.getBeat().getBeat_name());
            }

            // beatHashMap skips a beat id already handled, so a beat repeated in the response, or
            // equal to today's beat id, has its outlets and jump row inserted only once.
            for (MBeats beat : beats) {
                if (beat != todayBeat) {
                    if (beatHashMap.get(beat.getBeat().getBeat_id()) == null) {
                        insertOutlets(beat);
                        insertBeatJumpData(beat, 0);
                        beatHashMap.put(beat.getBeat().getBeat_id(), beat.getBeat().getBeat_name());
                    }
                }
            }

            // Outlet-wise schemes are loaded only for discount-scheme options 1 to 4; any other
            // value, including an unparsable one, skips this step.
            int disschOption = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getDisschoption());

            if ((disschOption == 1) ||
                    (disschOption == 2) ||
                    (disschOption == 3) ||
                    (disschOption == 4)) {
                Logg.i(TAG, "Getting outletwise scheme from here");
                int count = applicationModel.getGetOutletWiseSchemeApiModel().IsAllScemesPresent();
                // If schemes are already present they are written from memory; otherwise the
                // scheme model is cleared and paging is started again.
                if (count > 0) { // there exists some schemes
                    applicationModel.getGetOutletWiseSchemeApiModel().insertToDatabase("", true);
                } else {
                    applicationModel.getGetOutletWiseSchemeApiModel().clear();
                    applicationModel.getGetOutletWiseSchemeApiModel().OutletPaging();
                }
            }

            // mTimeDuration is reused from an epoch timestamp into elapsed whole seconds, so it
            // holds a duration only after this line.
            mTimeDuration = (System.currentTimeMillis() - mTimeDuration) / 1000;
            Logg.i("GetBeatwiseOutlets", "Insert Outlets to DB: total time : " + mTimeDuration);

            mInsertProgress = false;

            notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_INSERTION_COMPLETED);
            apiContainer.setSubOpState(SubOpState.TRUE);
            applicationModel.setCanSend(true);
        }
    }


    // The parameter name says today, but any beat is passed in; done is 1 for today's beat and 0
    // for the rest.
    private void insertBeatJumpData(MBeats todayBeat, int done) {
        String beatId = todayBeat.getBeat().getBeat_id();
        String beatName = todayBeat.getBeat().getBeat_name();
        ContentValues values = new ContentValues();
        values.put("beat_id", beatId);
        values.put("beat_name", beatName);
        values.put("done", done);

        applicationModel.getDbHelper().insert("TelvanoBeatsToJump", null,
                values);


    }


    private void insertWarehouse(WarehouseData warehouse) {

        ContentValues values = new ContentValues();
        values.put("warehouse_id", warehouse.getWarehouse_id());
        values.put("warehouse_name", warehouse.getWarehouse_name());
        values.put("vdiscountpercent", warehouse.getVdiscountpercent());

        values.put("discount_category_id", warehouse.getNewoutletdiscountcategory_id());


        values.put("warehouse_outlet_id", warehouse.getWarehouse_outlet_id());
        values.put("warehouse_erp_id", warehouse.getWarehouse_erp_id());


        applicationModel.getDbHelper().insert("TelvanoWarehouseDiscounts", null,
                values);
        // Only a non-null category other than "0" is remembered per warehouse, so "0" acts as no
        // discount category for new outlets.
        if (warehouse.getNewoutletdiscountcategory_id() != null && !warehouse.getNewoutletdiscountcategory_id().equals("0"))
            mWarehouseDiscountCategoryHashMap.put(warehouse.getWarehouse_id(), warehouse.getNewoutletdiscountcategory_id());


    }

    // Same ordering as insertBeatOutletDetails' caller: today's beat first, then the others; bulk
    // selects the bulk insert path. Unlike insertBeatOutlets, this loop has no duplicate-id check.
    private void insertBeatOutletDetails(boolean bulk) {

        List<MBeats> beats = JsonBeatwiseOutlets.getBeats();
        String todaysBeatId = applicationModel.getTodaysBeatModel().getTodaysBeatId();


        MBeats todayBeat = null;

        for (MBeats beat : beats) {
            if (todaysBeatId != null &&
                    todaysBeatId.equals(beat.getBeat().getBeat_id())) {
                todayBeat = beat;
            }
        }

        // Adds the "-1" placeholder to mBeats when today's beat is absent; mBeats is not cleared
        // here, so repeated calls reuse the same key.
        if (todayBeat == null) {
            String currentBeatId = "-1";
            String currentBeatName = "No Beat assigned for today";
            mBeats.put(currentBeatId, currentBeatName);
        }


        mTimeDuration = System.currentTimeMillis();

        if (todayBeat != null) {
            if (bulk) {
                insertOutletDetailsBulk(todayBeat.getBeat().getOutlets(), todayBeat.getBeat().getBeat_id(), todayBeat.getBeat().getBeat_name());
            } else {
                insertOutletDetails(todayBeat.getBeat().getOutlets(), todayBeat.getBeat().getBeat_id(), todayBeat.getBeat().getBeat_name());
            }
        }

        for (MBeats beat : beats) {
            if (beat != todayBeat) {
                if (bulk) {
                    insertOutletDetailsBulk(beat.getBeat().getOutlets(), beat.getBeat().getBeat_id(),
                            beat.getBeat().getBeat_name());
                } else {
                    insertOutletDetails(beat.getBeat().getOutlets(), beat.getBeat().getBeat_id(),
                            beat.getBeat().getBeat_name());
                }
            }
        }

        mTimeDuration = (System.currentTimeMillis() - mTimeDuration) / 1000;
        // The page size in the log text is fixed, not read from a value.
        Logg.i("GetBeatwiseOutlets", "Insert Outlet details to DB (Page no : " + mPageNo + ", Page size: 400 : total time : " + mTimeDuration);
    }


    private void insertOutlets(MBeats beat) {

        if ((beat == null) || (applicationModel == null))
            return;

        // Draft outlet ids are reloaded before each beat's insert only when the company setting
        // showdraftoption is "1"; otherwise mDraftOutletId keeps whatever it held before.
        if ((applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting()
                .getShowdraftoption()).equalsIgnoreCase("1")) {
            mDraftOutletId = getAllDraftIds();
        }

        inserttodb(beat.getBeat().getOutlets(), beat.getBeat().getBeat_id(), beat.getBeat().getBeat_name());
    }

    private double variablediscount;
    private long mTimeDuration;
    String mCreated;
    private HashMap<String, String> mWarehouseDiscountCategoryHashMap;

    private List<String> mDraftOutletId;



    // Each custom key/value is written both to the active visit's in-memory field map and to
    // TelvanoCustomOutletInfo inside one transaction; a later key repeated for another outlet
    // overwrites the in-memory value.
    private void insertCustomOutletInfo(List<DOutletsItem> outlets) {

        if (outlets == null)
            return;

        SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();

        DatabaseUtils.InsertHelper ih =
                new DatabaseUtils.InsertHelper(database, "TelvanoCustomOutletInfo");
        // Locking is turned off only for the transaction and turned back on in finally, together
        // with closing the helper, even when an insert fails.
        database.setLockingEnabled(false);
        database.beginTransaction();
        try {

            for (DOutletsItem DOutlets : outlets) {
                if ((DOutlets != null) && (DOutlets.getCustomData()) != null) {
                    for (PCustomData CustomData : DOutlets.getCustomData()) {
                        if ((CustomData != null) && (CustomData.getCustom() != null)) {
                            for (Pcustom custom : CustomData.getCustom()) {
                                if ((custom != null) && (custom.getKey() != null)) {
                                    Logg.d("CustomOutletFields", "CustomOutletFields" + custom.getKey());
                                    applicationModel.getVisitsModel().getActiveVisitData().getOutletCustomFields()
                                            .put(custom.getKey(), custom.getValue());
                                    ih.prepareForInsert();
                                    bindOutletCustomField(ih, DOutlets.getOutletid(), custom.getKey(), custom.getValue());
                                    ih.execute();
                                }
                            }
                        }
                    }
                }
            }


            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.setLockingEnabled(true);
            ih.close();
        }

    }

    public void insertLastOrderDetails(String invoiceId) {
        String outletId = applicationModel.getVisitsModel().getActiveVisitData()
                .getOutletId();
        String pjptype = "pending", orderId = invoiceId;
        Collection<PPSkunit> productsList = applicationModel.getVisitsModel()
                .getActiveVisitData().getModifiedProductList();

        Collection<PPSkunit> freeProducts = applicationModel.getVisitsModel()
                .getActiveVisitData().getFreeProductsHashmap()
                .values();

        String createdDate = currentTime("yyyy-MM-dd HH:mm:ss");

        if (applicationModel.getVisitsModel().getActiveVisitData().isDraft())
            pjptype = "draft";
        // An order that was a draft before has its old main and detail rows deleted first, and is
        // then saved as pending rather than draft.
        if (applicationModel.getVisitsModel().getActiveVisitData().wasDraftEarlier()) {
            applicationModel.getDbHelper().delete("TelvanoLastOrderMain", "id=?",
                    new String[]{String.valueOf(invoiceId)});
            applicationModel.getDbHelper().delete("TelvanoLastOrderDetail", "order_id=?",
                    new String[]{String.valueOf(invoiceId)});
            pjptype = "pending";
        }

        applicationModel.getLastOrderDetailsModel().UpdateLastorder(createdDate, orderId, outletId, pjptype);

        for (PPSkunit skunit : productsList) {

            saveLastOrderDetail(outletId, skunit, orderId, createdDate);
        }

        // Free products are saved through the same path as paid ones, so their rows share the
        // order id.
        for (PPSkunit skunit : freeProducts) {
            saveLastOrderDetail(outletId, skunit, orderId, createdDate);
        }


    }


    private void saveLastOrderDetail(String outletId,
                                     PPSkunit skunit, String orderId, String createdDate) {

        String skunitId = skunit.getId();

        String cases = skunit.getCases();
        String units = skunit.getUnits();
        String unitsPerCase = skunit.getUnitspercase();
        double amount = skunit.getAmount();
        // mrp is the line MRP: unit MRP times quantity, e.g. 25 times 4 gives 100.
        double mrp = NumberUtils.parseDouble(skunit.getMrp())
                * NumberUtils.parseDouble(skunit.getQuantity());

        String discount = skunit.getDiscount();
        String scheme = skunit.getSchemeAbsolute();

        double discount1 = NumberUtils.parseDouble(discount);
        NumberUtils.parseDouble(scheme);


        double totalunits = 0;
        // Total units come from cases times units per case plus loose units, e.g. 2 cases of 12
        // plus 3 gives 27; when that is 0, quantity is used instead.
        if (NumberUtils.parseDouble(cases) > 0
                || NumberUtils.parseDouble(units) > 0) {
            totalunits = NumberUtils.parseDouble(cases)
                    * NumberUtils.parseDouble(unitsPerCase)
                    + NumberUtils.parseDouble(units);
        }

        if (totalunits == 0) {
            totalunits = NumberUtils.parseDouble(skunit.getQuantity());
        }

        // Lines with no units are not saved, which also avoids dividing by zero below.
        if (totalunits > 0) {

            boolean isVariableDiscount = applicationModel
                    .getGetCompanyInfoModel().isVariableDiscount();

            // With variable discount the stored value is whatever was last set through
            // setVariablediscount; otherwise the percent becomes a per-unit amount, e.g. 10% of
            // 270 over 27 units gives 1.0.
            if (isVariableDiscount == true)
                discount1 = getVariablediscount();
            else
                discount1 = (0.01 * discount1 * amount) / totalunits;

            applicationModel.getLastOrderDetailsModel().updateLastFewOrders(
                    outletId, skunitId, totalunits, amount, createdDate,
                    orderId, discount1 + "", scheme, mrp + "");
        }

    }


    public void setVariablediscount(double mvariablediscount) {
        variablediscount = mvariablediscount;
    }

    public double getVariablediscount() {
        return variablediscount;
    }


    @SuppressLint("SimpleDateFormat")
    public String currentTime(String dateFormat) {
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        String formattedDate = df.format(c.getTime());
        Logg.i(TAG, "Current time => " + formattedDate);

        return formattedDate;
    }

    public String currentTime() {
        return currentTime("yyyy-MM-dd HH:mm:ss");
    }


    // A null value is stored as an empty string, so the value column never gets null from here.
    private void bindOutletCustomField(DatabaseUtils.InsertHelper ih, String id, String key, String value) {

        ih.bind(ih.getColumnIndex("outlet_id"), id);

        ih.bind(ih.getColumnIndex("key"), key);

        if (value != null)
            ih.bind(ih.getColumnIndex("value"), value);
        else ih.bind(ih.getColumnIndex("value"), "");

    }

    // Positions 1 to 3 must match outlet_id, key and value in the statement's column order.
    private void bindOutletCustomField(
            SQLiteStatement stmt, String id, String key, String value) {

        stmt.bindString(1, id);

        stmt.bindString(2, key);

        if (value != null)
            stmt.bindString(3, value);
        else stmt.bindString(3, "");

    }

    private void insertBeat(String beatId, String beatName) {
        ContentValues values = new ContentValues();
        values.put("beat_id", beatId);
        values.put("beat_name", beatName);

        applicationModel.getDbHelper().insert("TelvanoBeats", null,
                values);
    }


    public StringBuilder getOutletInfoCustomFields(String OutletId) {

        StringBuilder str = new StringBuilder();

        LinkedHashMap<String, String> customKeyValue = applicationModel.getVisitsModel().getActiveVisitData()
                .getOutletCustomFields();

        if (customKeyValue == null) {
            customKeyValue = new LinkedHashMap<String, String>();
            applicationModel.getVisitsModel().getActiveVisitData().setOutletCustomFields(customKeyValue);
        }

        // Custom fields are read from the table only when the in-memory map is empty; the OutletId
        // argument is not used, so all rows in the table are loaded.
        if (customKeyValue.size() > 0) {
            Logg.d("TAG", "mCustomKey size" + customKeyValue.size());

        }
        else {
            customKeyValue.clear();
            Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCustomOutletInfo;", null);

            while (cursor.moveToNext()) {
                customKeyValue.put(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("value")));
            }
            Logg.d("TAG", "After Adding:->mCustomKey size" + customKeyValue.size());
        }


        for (Map.Entry<String, String> entry : customKeyValue.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries are joined as "key : value" separated by "<br>" for HTML display.
            str = str.append(key).append(" : ").append(value).append("<br>");
        }

        return str;
    }

    public LinkedHashMap<String, String> getCustomFieldsEditUpdate(String OutletId) {

        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();


        return result;
    }

    // True when some stored order's month plus one equals created2, a month number; December
    // stored gives 13, so it never matches January.
    public boolean isAnyOrderInLastMonth(String outletId, String created2) {
        boolean result = false;
        Cursor cursor1 = applicationModel.getDbHelper().rawQuery(
                "select created from TelvanoLastOrderMain"
                        + " where outlet_id = ? ;", new String[]{String.valueOf(outletId)});
        while (cursor1.moveToNext()) {
            int index = cursor1.getColumnIndex("created");
            // Stored order dates are parsed as "yyyy-MM-dd HH:mm:ss", while sale dates below are
            // parsed as "yyyy-MM-dd".
            mCreated = cursor1.getString(index);
            String modifiedMonth = DateTimeUtil.changeDateFormat(mCreated, "MM", "yyyy-MM-dd HH:mm:ss");
            if ((NumberUtils.parseInt(modifiedMonth) + 1) == NumberUtils.parseInt(created2)) {
                result = true;
                break;
            }

        }


        return result;
    }


    public boolean isAnySaleInLastMonth(String outletId, String created2) {

        boolean result = false;
        Cursor cursor1 = applicationModel.getDbHelper().rawQuery(
                "select created from TelvanoLastSaleMain"
                        + " where outlet_id = ? ;", new String[]{String.valueOf(outletId)});
        while (cursor1.moveToNext()) {
            int index = cursor1.getColumnIndex("created");
            mCreated = cursor1.getString(index);
            String modifiedMonth = DateTimeUtil.changeDateFormat(mCreated, "MM", "yyyy-MM-dd");
            Logg.d("", "modifiedmonth_COMPARE:" + modifiedMonth);
            if ((NumberUtils.parseInt(modifiedMonth) + 1) == NumberUtils.parseInt(created2)) {
                result = true;
                break;
            } else Logg.d("", "");
        }
        return result;

    }

    public void insertLastSaleDetails(String invoiceId, String createdDate) {
        String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();

        String taskAssigningId = applicationModel.getVisitsModel().getActiveVisitData()
                .getTaskAssignId();
        String taskStatus = applicationModel.getVisitsModel().getActiveVisitData()
                .getTaskStatus();
        Logg.i(TAG + "TaskassignId,Status", taskAssigningId + "," + taskStatus);
        Collection<PPSkunit> productsList = applicationModel.getVisitsModel()
                .getActiveVisitData().getModifiedProductList();


        Collection<PPSkunit> freeProducts = applicationModel.getVisitsModel()
                .getActiveVisitData().getFreeProductsHashmap()
                .values();
        for (PPSkunit skunit : productsList) {

            saveLastSaleDetails(outletId, skunit, invoiceId, createdDate);
        }

        for (PPSkunit skunit : freeProducts) {
            saveLastSaleDetails(outletId, skunit, invoiceId, createdDate);
        }

    }


    // Unlike orders, sales use quantity directly as total units and are saved even when quantity
    // is 0, in which case discount and scheme stay as raw percents.
    private void saveLastSaleDetails(String outletId,
                                     PPSkunit skunit, String invoiceId, String createdDate) {

        String skunitId = skunit.getId();

        double totalunits = NumberUtils.parseDouble(skunit.getQuantity());
        String discount = skunit.getDiscount();
        String scheme = skunit.getSchemeAbsolute();
        double discount1 = NumberUtils.parseDouble(discount);
        double scheme1 = NumberUtils.parseDouble(scheme);
        double amount = skunit.getAmount();
        double mrp = NumberUtils.parseDouble(skunit.getMrp()) * totalunits;


        if (totalunits > 0) {
            // Both percents become per-unit amounts, e.g. 5% of 200 over 10 units gives 1.0.
            discount1 = (0.01 * discount1 * amount) / totalunits;
            scheme1 = (0.01 * scheme1 * amount) / totalunits;
        }


        applicationModel.getLastSaleDetail().updateLastFewSales(
                outletId, skunitId, totalunits, amount, createdDate,
                invoiceId, discount1 + "", scheme1 + "", mrp + "");


    }

    public boolean isKeyCustomerAcc(String outletId){
        String keycustomerAcc = null ;

        keycustomerAcc = getStringForSqlQuery("select keycustomeracc from "
                + "TelvanoBeatWiseOutlets" + " where  outlet_id="
                + DatabaseUtils.sqlEscapeString(String.valueOf(outletId))
                + ";");

        return (keycustomerAcc.equalsIgnoreCase("1"))?true:false;
    }

    // The outletid argument is not used; the query reads amount from TelvanoLastSaleMain without a
    // filter.
    public String getAmtFromSaleMain(String outletid)
    {
        return getStringForSqlQuery("select amount from "
                + "TelvanoLastSaleMain" +
                ";");
    }


    public LinkedHashMap<String, String> getBeats() {
        // mBeats is filled lazily from the database when null or empty.
        if ((mBeats == null || mBeats.isEmpty()))
            getBeatOutletsDb();

        return mBeats;
    }

    public void setBeats(LinkedHashMap<String, String> mBeats) {
        this.mBeats = mBeats;
    }

    public boolean fetchDownloadedData(int _id, String outletId){
        return fetchDownloadedData(_id, outletId, false);
    }


}
