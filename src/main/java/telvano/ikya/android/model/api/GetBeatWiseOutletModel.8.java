package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"Wakelock", "DefaultLocale"})
public class GetBeatWiseOutletModel extends BaseModel {

    private String TAG;
    private LinkedHashMap<String, String> mHashMapForLastEditedOutlet;

    // Loads one outlet row into the application model and into visit data for each fulfilling
    // warehouse. Returns true only when a row was found.
    public boolean fetchDownloadedData(int _id, String outlet_id, boolean isPrimaryFulFilled) {

        boolean fetched = false;
        Cursor cursor;
        // With a null outlet_id the row is looked up by its local _id; otherwise outlet_id is
        // bound as a parameter and _id is ignored.
        if (outlet_id == null) {
            cursor = applicationModel
                    .getDbHelper()
                    .rawQuery(
                            "SELECT _id, outlet_id, name, address, pending, done, beat_name, beat_id, phone_number, ownername, outlet_type, balance, email, pincode, longitude, latitude, area_id, keycustomeracc, outlet_level, credit_limit, credit_days, outletstage_id, followon, outletcategory_id, approved, warehouse_id,isOutletinOffline, taxno,ownermobile, self_warehouse_id FROM TelvanoBeatWiseOutlets WHERE _id='"
                                    + _id + "';", null);
        } else {
            cursor = applicationModel
                    .getDbHelper()
                    .rawQuery(
                            "SELECT _id, outlet_id, name, address, pending, done, beat_name, beat_id, phone_number, ownername, outlet_type, balance, email, pincode, longitude, latitude, area_id, keycustomeracc, outlet_level, credit_limit, credit_days, outletstage_id, followon, outletcategory_id, approved, warehouse_id,isOutletinOffline, taxno,ownermobile, self_warehouse_id FROM TelvanoBeatWiseOutlets WHERE outlet_id=?;",
                            new String[]{outlet_id});
        }
        if (cursor == null) {
            return fetched;
        }

        // Only the first matching row is used; for an outlet_id lookup with duplicate rows the
        // rest are ignored. No row leaves fetched false and application state untouched.
        if (cursor.moveToNext()) {
            applicationModel.setOutletId(cursor.getString(cursor.getColumnIndex("outlet_id")));
            applicationModel.setOutletName(cursor.getString(cursor.getColumnIndex("name")));
            applicationModel.setOutletAddress(cursor.getString(cursor.getColumnIndex("address")));
            applicationModel.setSelectedBeatName(cursor.getString(cursor.getColumnIndex("beat_name")));
            String warehouse_id = cursor.getString(cursor.getColumnIndex("warehouse_id"));
            String warehouse_sync_id = cursor.getString(cursor.getColumnIndex("self_warehouse_id"));
            List<WareHouse> wareHouseList = null;

            if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
                wareHouseList = applicationModel.getProductInfoApiModel().getFulfillingWarehouses(isPrimaryFulFilled, warehouse_sync_id);
            }

            if (wareHouseList != null && wareHouseList.size() > 0) {

                // Each fulfilling warehouse gets its own visit object filled from the same cursor
                // row, differing only in warehouseId.
                for (WareHouse warehouse : wareHouseList) {
                    //Set visit data for each fulfilling warehouse of the outlet
                    NewVisit visitData = applicationModel.getVisitsModel().getVisitData(warehouse.getWarehouse_id());

                    setVisitData(cursor, visitData, warehouse.getWarehouse_id());
                }
                // The active visit is switched to the outlet's own warehouse_id, not to
                // self_warehouse_id used to pick the fulfilling list, after every fulfilling
                // warehouse's visit data has been filled from the same row.
                applicationModel.getVisitsModel().setActiveVisitData(warehouse_id);
                fetched = true;
            } else {
                //no fulfillment warehouse available. set visit data only lean warehouse
                NewVisit visitData = applicationModel.getVisitsModel().getActiveVisitData();
                setVisitData(cursor, visitData, warehouse_id);
                fetched = true;
            }

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return fetched;
    }

    // Copies one outlet row onto a visit. The cursor must already be positioned on that row; it is
    // not moved here.
    private void setVisitData(Cursor cursor, NewVisit visitData, String currentWarehouse) {
        visitData.setSelectedBeatId(cursor.getString(cursor.getColumnIndex("beat_id")));
        visitData.setOutletId(cursor.getString(cursor.getColumnIndex("outlet_id")));
        Logg.d(TAG, "outlet_id" + "" + cursor.getString(cursor.getColumnIndex("outlet_id")));
        visitData.setOutletName(cursor.getString(cursor.getColumnIndex("name")));
        Logg.d(TAG, "Outlet Name" + cursor.getString(cursor.getColumnIndex("name")));
        visitData.setOutletAddress(cursor.getString(cursor.getColumnIndex("address")));
        visitData.setPhonenumber(cursor.getString(cursor.getColumnIndex("phone_number")));
        visitData.setOwnername(cursor.getString(cursor.getColumnIndex("ownername")));
        visitData.setOwnermobile(cursor.getString(cursor.getColumnIndex("ownermobile")));
        visitData.setOutlet_type(cursor.getString(cursor.getColumnIndex("outlet_type")));
        visitData.setBalance(cursor.getString(cursor.getColumnIndex("balance")));
        visitData.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        visitData.setPincode(cursor.getString(cursor.getColumnIndex("pincode")));
        visitData.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
        visitData.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
        visitData.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        visitData.setArea_id(cursor.getString(cursor.getColumnIndex("area_id")));
        visitData.setKeycusomerId(cursor.getString(cursor.getColumnIndex("keycustomeracc")));
        visitData.setOutlet_level(cursor.getString(cursor.getColumnIndex("outlet_level")));
        visitData.setCredit_limit(cursor.getString(cursor.getColumnIndex("credit_limit")));
        visitData.setCredit_days(cursor.getString(cursor.getColumnIndex("credit_days")));
        visitData.setApproved(cursor.getString(cursor.getColumnIndex("approved")));
        visitData.setTaxno(cursor.getString(cursor.getColumnIndex("taxno")));
        Logg.d(TAG, "approved: " + cursor.getString(cursor.getColumnIndex("approved")));

        String id = cursor.getString(cursor.getColumnIndex("outletcategory_id"));
        String test = "";
        // An absent or empty category map leaves the category as ""; a present map with no entry
        // for the id yields null instead.
        if (applicationModel.getGetCompanyInfoModel()
                .getOutletCategoriesIdNameHashMap() != null
                && !applicationModel.getGetCompanyInfoModel()
                .getOutletCategoriesIdNameHashMap().isEmpty()) {
            test = applicationModel.getGetCompanyInfoModel().getOutletCategoriesIdNameHashMap()
                    .get(id);
        }
        visitData.setOutletCategory(test);

        String id_st = cursor.getString(cursor.getColumnIndex("outletstage_id"));
        String test_st = "";
        // Same fallback as the category lookup: "" only when the stage map is absent or empty,
        // null for an unknown stage id.
        if (applicationModel.getGetCompanyInfoModel()
                .getOutletStageIdNameHashmap() != null
                && !applicationModel.getGetCompanyInfoModel()
                .getOutletStageIdNameHashmap().isEmpty()) {
            test_st = applicationModel.getGetCompanyInfoModel().getOutletStageIdNameHashmap()
                    .get(id_st);
        }
        visitData.setOutletStage(test_st);
        visitData.setSelectedBeatName(cursor.getString(cursor
                .getColumnIndex("beat_name")));
        String todaysBeatId = "";
        String beatId = cursor.getString(cursor.getColumnIndex("beat_id"));
        Logg.d(TAG, "Current beat_id:" + beatId);
        visitData.setSelectedBeatId(beatId);

        if (applicationModel.getTodaysBeatModel().istodaysBeatInfoSaved()) {
            todaysBeatId = applicationModel.getTodaysBeatModel()
                    .getTodaysSavedBeatId();

        }
        // beatId comes straight from the cursor; a NULL beat_id column throws here. When today's
        // beat is not saved, todaysBeatId stays "" and the outlet is marked as a PJP outlet only
        // if its beat_id is also empty.
        if (beatId.equalsIgnoreCase(todaysBeatId)) {
            visitData.setPjpOutlet(true);
        } else {
            visitData.setPjpOutlet(false);
        }
        visitData.setWarehouseId(currentWarehouse);

        int isOffOrd = cursor.getInt(cursor.getColumnIndex("isOutletinOffline"));
        // Only rows whose isOutletinOffline is 0 record their outlet_id as the offline-added id;
        // any other value leaves the previous offlineAddedOutletId on the visit untouched.
        if (isOffOrd == 0) {
            visitData.setOfflineAddedOutletId(cursor.getString(cursor.getColumnIndex("outlet_id")));
        }
    }

    public int countOutletTableSize() {
        int size = getIntForSqlQuery("select count(*) from TelvanoBeatWiseOutlets;");
        return size;
    }

    public int getPrimaryKeyForRetailerOutlet() {
        // Takes the _id of whichever row the query returns first; the statement has no ordering or
        // filter.
        return getIntForSqlQuery("select _id from TelvanoBeatWiseOutlets;");
    }

    public ArrayList<String> getformDetail(String outlet_id, String common_id) {
        ArrayList<String> values = new ArrayList<String>();
        String selectQuery = "select keys, val from TelvanoOutletContactsCustomForm where outlet_id=? AND common_id=?;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectQuery,
                new String[]{String.valueOf(outlet_id), String.valueOf(common_id)});

        while (cursor.moveToNext()) {
            String field = cursor.getString(0);
            // The suffix from the last '#' to the end is stripped, so "Floor#2" shows as "Floor".
            // replaceAll treats that suffix as a regex, so a suffix holding regex metacharacters
            // may not match literally.
            int index = field.lastIndexOf('#');
            if (index != -1) {
                String res = field.substring(index);
                Logg.d(TAG, "res " + res);
                field = field.replaceAll(res, "");
                Logg.d(TAG, "field:" + field);
            }
            Logg.d(
                    TAG,
                    "CustomFieldCOntacts :-> field:" + field + ",Val:"
                            + cursor.getString(1));
            values.add(field + " : " + cursor.getString(1));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return values;
    }

    public LinkedHashMap<String, String> getformDetails(String outlet_id, String common_id) {
        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        String selectQuery = "select keys, val from TelvanoOutletContactsCustomForm where outlet_id=? AND common_id=?;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectQuery,
                new String[]{String.valueOf(outlet_id), String.valueOf(common_id)});

        while (cursor.moveToNext()) {
            String field = cursor.getString(0);
            // Same '#' suffix stripping as getformDetail; keys that are equal after stripping
            // collapse into one map entry and the later row's value wins.
            int index = field.lastIndexOf('#');
            if (index != -1) {
                String res = field.substring(index);
                Logg.d(TAG, "res " + res);
                field = field.replaceAll(res, "");
                Logg.d(TAG, "field:" + field);
            }
            Logg.d(
                    TAG,
                    "CustomFieldCOntacts :-> field:" + field + ",Val:"
                            + cursor.getString(1));
            values.put(field , cursor.getString(1));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return values;
    }

    public void deleteContactCredentials(String outlet_id) {

        applicationModel.getDbHelper().delete("TelvanoOutletContacts",
                "outlet_id=?", new String[]{String.valueOf(outlet_id)});

        applicationModel.getDbHelper().delete("TelvanoOutletContactsCustomForm",
                "outlet_id=?", new String[]{String.valueOf(outlet_id)});
    }

    /**
     * @param outlet_id
     * @return based on the outlet_id arrayList of Contact_Details(in
     * String) of the corressponding outlet
     */
    public ArrayList<String> getContactDetail(String outlet_id, String common_id,
                                              boolean isForEdit) {
        ArrayList<String> values = new ArrayList<String>();
        String selectQuery = "select name, phone, alternatephone, email, designation, common_id from TelvanoOutletContacts where outlet_id=? AND common_id=?;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectQuery,
                new String[]{String.valueOf(outlet_id), String.valueOf(common_id)});

        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String phone = cursor.getString(1);
            String altphne = cursor.getString(2);
            String email = cursor.getString(3);
            String designation = cursor.getString(4);

            // Each contact adds five consecutive entries, so entry i belongs to contact i / 5.
            // Labelled text is for display; bare values, in the same order, are for edit forms.
            if (!isForEdit) {
                values.add("Name : " + name);
                values.add("Phone : " + phone);
                values.add("Alternate Number : " + altphne);
                values.add("Email : " + email);
                values.add("Designation : " + designation);
            } else {
                values.add(name);
                values.add(phone);
                values.add(altphne);
                values.add(email);
                values.add(designation);
            }

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return values;
    }

    public List<String> getAllCommonId(String outlet_id) {
        List<String> values = new ArrayList<String>();
        String selectQuery = "select common_id from TelvanoOutletContacts where outlet_id=?;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectQuery,
                new String[]{String.valueOf(outlet_id)});

        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return values;
    }


    /**
     * Inserts the all contact information and their custom fields into
     * database corresponding to outletID.
     *
     * @param outletId
     */
    public void insertContactDetailInfo(String outletId, boolean isForEdit) {
        LinkedHashMap<Integer, LinkedHashMap<String, String>> mAddNewOutletHashMapFloorWiseContacts = applicationModel.getmAddOutletModel()
                .getContactsDetails();

        // Nothing is deleted or inserted when there are no contacts or the outlet id is blank,
        // even in edit mode.
        if (mAddNewOutletHashMapFloorWiseContacts == null
                || mAddNewOutletHashMapFloorWiseContacts.isEmpty()
                || outletId == null
                || outletId.trim().equalsIgnoreCase("")) {
            return;
        }
        // When editing, all existing contacts and custom fields of the outlet are removed first,
        // so the inserts below replace rather than add to them.
        if (isForEdit) {
            applicationModel
                    .getDbHelper()
                    .delete("TelvanoOutletContacts",
                            "outlet_id=?", new String[]{outletId});

            applicationModel
                    .getDbHelper()
                    .delete("TelvanoOutletContactsCustomForm",
                            "outlet_id=?", new String[]{outletId});
            Logg.d(TAG, "Tables Deleted");
        }

        // common_id values start one past the last stored id and rise by one per contact, tying
        // each contact row to its custom-field rows. Example: last id 7 and three contacts give
        // ids 8, 9 and 10.
        int serialId = applicationModel.getBeatWiseOutletModel().getLastInsertedIdContactMain();
        Logg.d(TAG, "serialId: " + serialId);
        serialId = serialId + 1;
        // Values and keys are copied from the same LinkedHashMap, so index i in both lists refers
        // to the same floor entry.
        List<LinkedHashMap<String, String>> mListAddNewOutletContacts = new ArrayList<>(
                mAddNewOutletHashMapFloorWiseContacts.values());
        List<Integer> multiCustomerFloorNumber = new ArrayList<Integer>(
                mAddNewOutletHashMapFloorWiseContacts.keySet());

        for (int i = 0; i < multiCustomerFloorNumber.size(); i++) {
            int key = multiCustomerFloorNumber.get(i);
            String name = mListAddNewOutletContacts.get(i).get("name");
            String altphone = mListAddNewOutletContacts.get(i).get(
                    "alternatephone");
            String phone = mListAddNewOutletContacts.get(i).get("phone");
            String email = mListAddNewOutletContacts.get(i).get("email");
            String designation = mListAddNewOutletContacts.get(i).get("designation");

            ContentValues values = new ContentValues();
            if (name != null) {
                values.put("name", name);
            }
            values.put("common_id", serialId);
            if (phone != null) {
                values.put("phone", phone);
            }
            if (altphone != null) {
                values.put("alternatephone", altphone);
            }

            if (email != null) {
                values.put("email", email);
            }
            if (designation != null) {
                values.put("designation", designation);
            }
            values.put("outlet_id", outletId);

            applicationModel.getDbHelper().insert("TelvanoOutletContacts", null,
                    values);

            // Custom fields are found by the floor key, not by list position, so a floor without
            // custom-field details adds no rows.
            if (applicationModel.getmAddOutletModel()
                    .getContactCustomFieldDetails() != null
                    && applicationModel
                    .getmAddOutletModel()
                    .getContactCustomFieldDetails()
                    .containsKey(key)) {

                LinkedHashMap<String, String> customContactField = applicationModel
                        .getmAddOutletModel().getContactCustomFieldDetails()
                        .get(key);

                if (customContactField != null
                        && !customContactField.isEmpty()) {
                    List<String> keyset = new ArrayList<String>(
                            customContactField.keySet());
                    for (int count = 0; count < keyset.size(); count++) {
                        String key2 = keyset.get(count);
                        String value = customContactField.get(key2);
                        Logg.d(TAG, "key : " + key2 + "serialId : "
                                + serialId);
                        ContentValues values2 = new ContentValues();
                        values2.put("common_id", serialId);
                        values2.put("keys",
                                key2);
                        // A null custom value is stored as "" so every custom-field row has a val.
                        if (value == null) {
                            value = "";
                        }
                        values2.put("val", value);
                        values2.put("outlet_id", outletId);
                        applicationModel.getDbHelper().insert(
                                "TelvanoOutletContactsCustomForm", null, values2);
                    }
                }
            }
            serialId++;
        }
    }

    /**
     * @param OutletId
     * @return List of String wherein each value is a combination of both Key
     * and Value : Key. If data present in memory it draws it from there else
     * from TelvanoCustomOutletInfo table. The last edited outlet map is cleared
     * and refilled with the same entries.
     */
    public ArrayList<String> getOutletInfoCustomField(String OutletId) {
        ArrayList<String> v = new ArrayList<String>();
        LinkedHashMap<String, String> customKeyValue = applicationModel.getVisitsModel().getActiveVisitData().getOutletCustomFields();

        // In-memory custom fields from the active visit take priority; the table is read only when
        // that map is null or empty. A non-null map from the visit is filled in place from the
        // table.
        if (customKeyValue == null) {
            customKeyValue = new LinkedHashMap<>();
        }
        if (customKeyValue.size() > 0) {
            Logg.d("TAG", "mCustomKey size" + customKeyValue.size());
        } else {
            customKeyValue.clear();
            Cursor cursor;
            cursor = applicationModel
                    .getDbHelper()
                    .rawQuery(
                            "select * from TelvanoCustomOutletInfo where outlet_id=?;",
                            new String[]{String.valueOf(OutletId)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor
                            .getColumnIndex("key"));
                    String value = cursor.getString(cursor
                            .getColumnIndex("value"));
                    customKeyValue.put(key, value);
                }
                cursor.close();
            }
            Logg.d("TAG", "After Adding:->mCustomKey size" + customKeyValue.size());

        }
        // The last-edited map is rebuilt to mirror exactly what is returned, in the same order.
        mHashMapForLastEditedOutlet.clear();

        for (Map.Entry<String, String> entry : customKeyValue.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            v.add(key + " : " + value);
            mHashMapForLastEditedOutlet.put(key, value);

        }

        return v;
    }

    public boolean isOutletPerFormanceVisible() {
        // Reads the flag from whichever row comes first; updateBeatWiseOutlets writes the same
        // value to every row, keeping them consistent.
        String showperformance = getStringForSqlQuery("select showperformance from TelvanoBeatWiseOutlets");
        boolean showperformancevalue = (showperformance != null && showperformance
                .equalsIgnoreCase("1")) ? true : false;

        return showperformancevalue;
    }

    public boolean isOutletMonthsVisible() {
        String showDates = getStringForSqlQuery("select showdates from TelvanoBeatWiseOutlets");
        boolean showDatesValue = (showDates != null && showDates
                .equalsIgnoreCase("1")) ? true : false;
        return showDatesValue;
    }

    /**
     * Update the values of the check box.
     *
     * @param check1
     * @param check2
     */
    public void updateBeatWiseOutlets(boolean check1, boolean check2) {

        // No where clause: both flags are written to every outlet row, as "1" or "0".
        ContentValues values = new ContentValues();
        if (check1) {
            values.put("showdates", "1");
        } else {
            values.put("showdates", "0");
        }

        applicationModel.getDbHelper()
                .update("TelvanoBeatWiseOutlets", values, null, null);

        ContentValues value = new ContentValues();
        if (check2) {
            value.put("showperformance", "1");
        } else {
            value.put("showperformance", "0");
        }

        applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", value, null, null);
    }

    /**
     * Add the given amount to the current month amount of the outlet.
     *
     * @param outlet_id
     * @param amt
     */
    public void updateAmount(String outlet_id, double amt, String isdraft) {
        double gAmt = 0;
        // A workflow order above zero accumulates into currentmonth_amt and records the draft
        // flag; otherwise currentmonthsaleamt is used and draft is left unchanged.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder() > 0) {
            // The stored amount is text; a missing row or NULL value goes through
            // NumberUtils.parseDouble before amt is added, e.g. "150.0" plus 25 stores "175.0".
            gAmt = NumberUtils.parseDouble(getStringForOutletQuery("select currentmonth_amt from TelvanoBeatWiseOutlets where outlet_id=?;", outlet_id));
            gAmt += amt;
            Logg.d(TAG, "Amt : " + gAmt);
            ContentValues values = new ContentValues();
            values.put("currentmonth_amt", "" + gAmt);
            values.put("draft", isdraft);
            applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values,
                    "outlet_id=?", new String[]{String.valueOf(outlet_id)});
        } else {
            gAmt = NumberUtils.parseDouble(getStringForOutletQuery("select currentmonthsaleamt from TelvanoBeatWiseOutlets where outlet_id=?;", outlet_id));
            gAmt += amt;
            Logg.d(TAG, "Amt : " + gAmt);
            ContentValues values = new ContentValues();
            values.put("currentmonthsaleamt", "" + gAmt);
            applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values,
                    "outlet_id=?", new String[]{String.valueOf(outlet_id)});

        }

    }

    // Returns the first column of the first row, or null when the query yields nothing.
    private String getStringForOutletQuery(String query, String outlet_id) {
        String result = null;
        Cursor cursor = applicationModel.getDbHelper().rawQuery(query,
                new String[]{String.valueOf(outlet_id)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        return result;
    }
}
