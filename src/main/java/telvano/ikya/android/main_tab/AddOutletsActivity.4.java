package telvano.ikya.android.main_tab;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.model.AddOutletModel;
import telvano.ikya.android.util.DateTimeUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/*
 * This file shows part of the class AddOutletsActivity. This part covers saving a new or edited outlet
 * to the local database, clearing the form, refreshing the layout, and the helper inserts and updates
 * used by those steps.
 *
 * Members used here and declared in other parts of the class:
 *   private void checkAreaOutletTypeAndCustomFields()
 *   public String getSelectedOutletCategoryId()
 *   public String getSelectedOutletStageId()
 *   public void updateTelvanoCustomFieldData(String outletId, LinkedHashMap<String, String> customKeyHashMap2)
 *   public void createActivityFormFields(int i)
 *   public void createOutletFields()
 *   private void addOutletTypeCustomFieldId(String invoiceData)
 */
@SuppressLint("ShowToast")
public class AddOutletsActivity extends BaseActivity {
    private LinearLayout mDynamicLayout, mLinearBasicLayout;

    private LinearLayout mDynamicLayoutContactMangement;
    String sAreaId;
    private int mSelectedAreaPosition;
    private Spinner mBeatSpinner, mOutletTypeSpinner,mOutletCategorySpinner;

    private ArrayList<String> mBeatsIdList;
    private String mOutleTypeToSend;
    private String mAreaName;


    private String mAreaId;


    AddOutletModel mAddOutletModel;
    private boolean mFirstTimeCustomField;


    private String mBeatTypeStr, mOutletType,mOutletCategoryStr;

    private int mBeatSelectedPosition;

    private boolean mEdit;
    private String mEditOutletId;



    /**
     * Saves the outlet form offline under invoiceData, which serves as the transaction id that
     * links every row written here. In add mode it is also the new outlet_id. In edit mode the
     * outlet keeps mEditOutletId, but all child rows are still keyed by invoiceData.
     */
    private void saveOfflineAddOutlet(String invoiceData) {

        // Area resolution depends on how many areas the user has. With exactly one area only the
        // name is taken and sAreaId keeps its earlier value. With more than one, the id comes from
        // the selected position, and only when that position is inside the id list.
        if (applicationModel.getGetAllAreasForUsersModel().isResult_for_area()) {
            int size = applicationModel.getGetAllAreasForUsersModel().getArea_name_List().size();
            int position = mSelectedAreaPosition;
            if (size == 1) {
                mAreaName = applicationModel.getGetAllAreasForUsersModel().getArea_name_List(0);

            }

            if (size > 1) {
                List<String> idList = applicationModel.getGetAllAreasForUsersModel().getArea_id_List();
                if (idList != null && position >= 0 && position < idList.size()) {
                    sAreaId = applicationModel.getGetAllAreasForUsersModel().getArea_id_List(position).toString();
                }
            }
        }

        // Edit mode always replaces the area chosen above with the active visit's area, so the
        // area spinner has no effect when editing.
        if (mEdit) {
            sAreaId = getApplicationModel().getVisitsModel().getActiveVisitData().getArea_id();
        }


        String name = null, address = null, phoneno = null, emailid = null, pin = null;
        String ownername = "", ownermobile = "";

        name = applicationModel.getmAddOutletModel().getOutletFieldsData().get("name");
        address = applicationModel.getmAddOutletModel().getOutletFieldsData().get("address");
        phoneno = applicationModel.getmAddOutletModel().getOutletFieldsData().get("phoneno");
        ownername = applicationModel.getmAddOutletModel().getOutletFieldsData().get("ownername");
        ownermobile = applicationModel.getmAddOutletModel().getOutletFieldsData().get("ownermobile");
        emailid = applicationModel.getmAddOutletModel().getOutletFieldsData().get("email");
        pin = applicationModel.getmAddOutletModel().getOutletFieldsData().get("pin");


        if (mOutletTypeSpinner != null && mOutletTypeSpinner.getSelectedItem() != null) {
            mOutleTypeToSend = mOutletTypeSpinner.getSelectedItem().toString();
        } else {
            mOutleTypeToSend = "";
        }

        if (name == null) {
            name = "";
        }
        if (address == null) {
            address = "";
        }

        if (phoneno == null) {
            phoneno = "";
        }

        if (ownername == null) {
            ownername = "";
        }


        if (emailid == null) {
            emailid = "";
        }
        if (pin == null) {
            pin = "";
        }


        String beat_id = "";
        String beat_name = "";

        // A beat is recorded only while the beat spinner is shown. Otherwise beat_id and beat_name
        // stay empty, and insertTelvanoSalesPjpList then falls back to today's saved beat.
        if (mBeatSpinner.getVisibility() == View.VISIBLE) {

            // This relies on mBeatsIdList being index-aligned with the spinner's items.
            beat_id = mBeatsIdList.get(mBeatSpinner.getSelectedItemPosition());
            beat_name = mBeatSpinner.getSelectedItem().toString();
        }

        String warehouseId = applicationModel.getProductInfoApiModel()
                .getWarehouseIdForAreaId(sAreaId);


        ContentValues contentValuesAddoutlet = new ContentValues();

        if (mEdit) {
            contentValuesAddoutlet.put("outlet_id", mEditOutletId);
        }else{
            contentValuesAddoutlet.put("outlet_id", invoiceData);
        }

        contentValuesAddoutlet.put("name", name);
        contentValuesAddoutlet.put("address", address);
        contentValuesAddoutlet.put("phone", phoneno);
        contentValuesAddoutlet.put("ownername", ownername);
        contentValuesAddoutlet.put("ownermobile", ownermobile);
        contentValuesAddoutlet.put("type", mOutleTypeToSend);
        contentValuesAddoutlet.put("outletstage", getSelectedOutletStageId());
        contentValuesAddoutlet.put("outletcategory", getSelectedOutletCategoryId());
        contentValuesAddoutlet.put("beat_id", beat_id);
        contentValuesAddoutlet.put("beat_name", beat_name);
        contentValuesAddoutlet.put("timestamp", DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss"));
        contentValuesAddoutlet.put("area_id", sAreaId);
        contentValuesAddoutlet.put("transaction_id", invoiceData);
        contentValuesAddoutlet.put("warehouse_id",warehouseId);

        // Add rows are marked with edit_location "1" and edit rows with "0". An edit row also
        // carries edit "1", while an add row leaves that column unset.
        if(mEdit){
            contentValuesAddoutlet.put("edit", "1");
            contentValuesAddoutlet.put("edit_location", "0");
        }else{
            contentValuesAddoutlet.put("edit_location", "1");
        }

        applicationModel.getDbHelper().insert("TelvanoAddOutlet", null, contentValuesAddoutlet);


        // Each standard field is stored as its own row, with a form-style key built from the field
        // name. For example, field "name" becomes key "data[Outlet][name]". A null value is stored
        // as it is here, even though the local copies above were defaulted to "".
        LinkedHashMap<String, String> keyval = applicationModel.getmAddOutletModel().getOutletFieldsData();
        List<String> keySet = new ArrayList<String>(keyval.keySet());

        for (int i = 0; i < keySet.size(); i++) {
            String key = "data[Outlet][" + keySet.get(i) + "]";
            String val = keyval.get(keySet.get(i));

            ContentValues values = new ContentValues();
            values.put("keys", key);
            values.put("vals", val);
            values.put("transaction_id", invoiceData);


            applicationModel.getDbHelper().insert("TelvanoAddOutletForm", null, values);
        }

        LinkedHashMap<String, String> mCustomOutletFormFieldDatas = applicationModel.getmAddOutletModel()
                .getOutletFormFieldDatas();
        List<String> keys = new ArrayList<String>(mCustomOutletFormFieldDatas.keySet());
        for (int i = 0; i < keys.size(); i++) {

            String vals = mCustomOutletFormFieldDatas.get(keys.get(i));
            // The custom key is appended without brackets, so the stored keys must already carry
            // their own brackets.
            String field = "data[Custom]" + keys.get(i);

            ContentValues values = new ContentValues();
            values.put(
                    "keys", field);
            values.put("vals", vals);
            values.put(
                    "transaction_id", invoiceData);

            applicationModel
                    .getDbHelper()
                    .insert("TelvanoAddOutletCustomForm",
                            null, values);
        }

        updateTelvanoCustomFieldData(invoiceData, mCustomOutletFormFieldDatas);

        addOutletTypeCustomFieldId(invoiceData);

        // Each non-null picture blob in TelvanoCustomFormPictureList is copied into the outlet
        // images table under the custom key format. The query reads every row in the list, not
        // only pictures for this outlet.
        if (applicationModel.getmAddOutletModel().getImageCount(null) > 0) {
            Cursor customPictureCursor = applicationModel.getDbHelper()
                    .rawQuery("select picture, _id, pictureKey from TelvanoCustomFormPictureList ;", null);

            while (customPictureCursor != null && customPictureCursor.moveToNext()) {


                byte[] picture = customPictureCursor.getBlob(0);
                String picturekey = customPictureCursor.getString(2);
                String field = "data[Custom]" + picturekey;

                if (picture != null) {
                    ContentValues values = new ContentValues();
                    values.put(
                            "keys", field);
                    values.put("vals", picture);
                    values.put(
                            "transaction_id",
                            invoiceData);

                    applicationModel
                            .getDbHelper()
                            .insert("TelvanoOutletCustomFormImages",
                                    null, values);
                }
            }
            customPictureCursor.close();
        }

        // Contacts are written only when the workflow's lms value is positive. Each contact is
        // indexed by its loop position i, not by its map key id. For example, the third contact
        // gets keys like "data[Outletcontact][2][name]".
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
            LinkedHashMap<Integer, LinkedHashMap<String, String>> linkedHashMap = applicationModel.getmAddOutletModel()
                    .getContactsDetails();

            List<Integer> _keys = new ArrayList<Integer>(linkedHashMap.keySet());
            for (int i = 0; i < _keys.size(); i++) {
                int id = _keys.get(i);
                LinkedHashMap<String, String> details = linkedHashMap.get(id);
                String name1 = details.get("name");
                String phone = details.get("phone");
                String alternatephone = details.get("alternatephone");
                String email = details.get("email");
                String designatin = details.get("designation");

                String outletContactNameKey = "data[Outletcontact][" + i + "][name]";
                String outletContactNameVal = name1;
                addKeyValueToContactCustomForm(invoiceData, outletContactNameKey, outletContactNameVal);


                String outletContactPhoneKey = "data[Outletcontact][" + i + "][phone]";
                String outletContactPhoneVal = phone;
                addKeyValueToContactCustomForm(invoiceData, outletContactPhoneKey, outletContactPhoneVal);


                String outletContactAlerPhKey = "data[Outletcontact][" + i + "][alternatephone]";
                String outletContactAlerPhVal = alternatephone;
                addKeyValueToContactCustomForm(invoiceData, outletContactAlerPhKey, outletContactAlerPhVal);


                String outletContactEmailKey = "data[Outletcontact][" + i + "][email]";
                String outletContactEmailVal = email;
                addKeyValueToContactCustomForm(invoiceData, outletContactEmailKey, outletContactEmailVal);


                String outletContactDesignationKey = "data[Outletcontact][" + i + "][designation]";
                String outletContactDesignationVal = designatin;
                addKeyValueToContactCustomForm(invoiceData, outletContactDesignationKey, outletContactDesignationVal);


                // Custom contact fields are looked up by the map key id but written under position
                // index i. The two maps must share the same ids for this to line up.
                if (applicationModel.getmAddOutletModel().getContactCustomFieldDetailsSend().containsKey(id)) {
                    LinkedHashMap<String, String> customContactField = applicationModel.getmAddOutletModel()
                            .getContactCustomFieldDetailsSend().get(id);

                    List<String> keyset = new ArrayList<String>(customContactField.keySet());
                    for (int count = 0; count < keyset.size(); count++) {

                        String vals = customContactField.get(keyset.get(count));

                        String contactKeys = "data[Outletcontact][" + i + "]" + keyset.get(count);
                        String contactVals = vals;

                        addKeyValueToContactCustomForm(invoiceData, contactKeys, contactVals);
                    }

                }
            }

            applicationModel.getBeatWiseOutletModel().insertContactDetailInfo(invoiceData, false);
        }


        String balance = "";
        String outletUpdateLattitude = "";
        String outletUpdateLongitude = "";
        String outletUpdateArea = sAreaId;
        String outlet_id = invoiceData;
        String address1 = "";

        // Edit mode takes balance, location and address from the active visit and updates the
        // existing outlet row. Add mode inserts a new row with empty balance and location and
        // isOutletinOffline 0.
        if(mEdit) {
            balance = getApplicationModel().getVisitsModel().getActiveVisitData().getBalance();
            outletUpdateArea = getApplicationModel().getVisitsModel().getActiveVisitData().getArea_id();
            outletUpdateLattitude = getApplicationModel().getVisitsModel().getActiveVisitData().getLatitude();
            address1 = getApplicationModel().getVisitsModel().getActiveVisitData().getAddress();
            outletUpdateLongitude = getApplicationModel().getVisitsModel().getActiveVisitData().getLongitude();
            outlet_id= mEditOutletId;

            updateTelvanoSalesPjpList(mEditOutletId, name, address, phoneno, ownername, mOutleTypeToSend, balance, emailid, outletUpdateLattitude, outletUpdateLongitude, outletUpdateArea,getSelectedOutletCategoryId(),getSelectedOutletStageId(),pin,ownermobile);

        }else {

            insertTelvanoSalesPjpList(invoiceData, name, address, phoneno, ownername, mOutleTypeToSend, "", emailid, "", "", sAreaId, beat_id, beat_name,getSelectedOutletCategoryId(),getSelectedOutletStageId(),pin,0,ownermobile);
        }

        String mOutletCategoryString = (mOutletCategorySpinner.getSelectedItem() == null) ? "" : mOutletCategorySpinner.getSelectedItem().toString();

        if(!mEdit){

            // In add mode, outlet_id and transaction id are both invoiceData, so it is passed
            // twice. The spinner item is read without a null check here, unlike the check at the
            // top of this method.
            showAlert(invoiceData, name, address, phoneno, ownername, mOutletTypeSpinner.getSelectedItem().toString(), balance, emailid, outletUpdateLattitude, outletUpdateLongitude, sAreaId, beat_name, beat_id,invoiceData,mOutletCategoryString,pin,ownermobile);

        }else{

            // In edit mode the transaction argument is null, and outlet_id is the edited outlet's
            // id, not invoiceData.
            yesAlert(outlet_id, name, address, phoneno, ownername,  mOutletTypeSpinner.getSelectedItem().toString(), balance, emailid, outletUpdateLattitude, outletUpdateLongitude, sAreaId, beat_name, beat_id,null,mOutletCategoryString,pin,ownermobile);
        }


        // Spinners are reset after the alert has read their selected values. The beat spinner
        // returns to mBeatSelectedPosition rather than to 0.
        if (mOutletTypeSpinner != null) {
            mOutletType = "";
            mOutletTypeSpinner.setSelection(0);

        }

        if (mOutletCategorySpinner != null) {
            mOutletCategoryStr = "";
            mOutletCategorySpinner.setSelection(0);

        }

        if (mBeatSpinner != null) {
            mBeatTypeStr = "";
            mBeatSpinner.setSelection(mBeatSelectedPosition);
        }

        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
            clearContactFields();
        }

        // Setting mFirstTimeCustomField to true makes refreshLayout rebuild both form layouts from
        // scratch.
        mFirstTimeCustomField = true;
        refreshLayout();


        //check if anything is added to App
        LinkedHashMap<String, String> keyval2 = applicationModel.getmAddOutletModel().getOutletFieldsData();
        // The show-alert flag is set when any mandatory field still holds a non-blank value after
        // saving, or when custom form data remains.
        List<String> keySet2 = applicationModel.getmAddOutletModel().getRequiredMandatoryOutletFields();
        boolean showalert = false;

        for (int i = 0; i < keySet2.size(); i++) {

            String val = keyval2.get(keySet2.get(i));


            if (val != null && val.trim().length() > 0) {

                showalert = true;
                break;
            }
        }


        if ((mAddOutletModel.getOutletFormFieldDataModel() != null && !mAddOutletModel.getOutletFormFieldDataModel().isEmpty())
                || showalert ) {

            applicationModel.getmAddOutletModel().setShowAlert(true);
        } else {

            applicationModel.getmAddOutletModel().setShowAlert(false);

        }

        // Edit mode passes both the transaction id and the outlet id so that related tables can be
        // updated together.
        if (mEdit) {
            applicationModel.getOfflineAddOutletModel().updateTables(invoiceData, outlet_id, outletUpdateLattitude, outletUpdateLongitude,false,address1);
        }


        // Add mode also records the area and beat pair, plus the area saved for today's date.
        // These rows use mAreaId and mAreaName, not sAreaId.
        if (!mEdit) {
            ContentValues contentValues1 = new ContentValues();
            contentValues1.put(
                    "area_id",
                    mAreaId);
            contentValues1.put(
                    "area_name",
                    mAreaName);
            contentValues1.put("beat_id",
                    beat_id);

            contentValues1.put(
                    "beat_name",
                    beat_name);

            applicationModel
                    .getDbHelper()
                    .insert("TelvanoAreasBeats", null,
                            contentValues1);

            contentValues1 = new ContentValues();
            contentValues1.put("area_id",
                    mAreaId);
            contentValues1.put("area_name",
                    mAreaName);
            contentValues1.put("fordate",
                    DateTimeUtil.getTodaysDate("yyyy-MM-dd"));
            applicationModel
                    .getDbHelper()
                    .insert("TelvanoSavedAreas", null,
                            contentValues1);
        }


    }

    /**
     * Writes a single contact key/value row linked to the transaction.
     */
    private void addKeyValueToContactCustomForm(String invoiceData, String keys, String vals) {
        ContentValues contentValues1;
        contentValues1 = new ContentValues();
        contentValues1.put("keys", keys);
        contentValues1.put("vals", vals);
        contentValues1.put("transaction_id",
                invoiceData);
        applicationModel.getDbHelper().insert("TelvanoAddoutletContactcustomForm", null,
                contentValues1);
    }

    public void ClearOutletButtonClick(View v) {
        clearFields();
    }

    /**
     * Resets the form. Area and outlet-type lists are reloaded through
     * checkAreaOutletTypeAndCustomFields. Any failure there is only printed, so refreshLayout
     * still runs.
     */
    private void clearFields() {

        // Before the model is used, initActivity is called in case applicationModel has not been
        // set yet.
        if (applicationModel == null) {
            initActivity();
        }

        mFirstTimeCustomField = true;
        applicationModel.getmAddOutletModel().clearCache();
        try {
            applicationModel.getGetAllAreasForUsersModel().clearArea_id_List();
            applicationModel.getGetAllAreasForUsersModel().clearArea_name_List();
            applicationModel.getGetOutletTypesModel().clearAdd_new_outlet_List();
            checkAreaOutletTypeAndCustomFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLayout();
    }

    /**
     * A full rebuild clears both layouts and recreates the standard outlet fields. Otherwise only
     * the activity form fields are recreated, on top of the existing views.
     */
    private void refreshLayout() {


        if (mFirstTimeCustomField) {
            if (mDynamicLayout != null) {
                mDynamicLayout.refreshDrawableState();
                mDynamicLayout.removeAllViewsInLayout();
            }


            if (mLinearBasicLayout != null) {
                mLinearBasicLayout.refreshDrawableState();
                mLinearBasicLayout.removeAllViewsInLayout();
            }
            createActivityFormFields(0);

            createOutletFields();
        } else {
            createActivityFormFields(0);

        }

    }

    /**
     * Removes the contact views and resets the model's contact maps, so earlier contacts are not
     * carried into the next save.
     */
    private void clearContactFields() {
        if (mDynamicLayoutContactMangement != null) {
            mDynamicLayoutContactMangement.refreshDrawableState();
            mDynamicLayoutContactMangement.removeAllViewsInLayout();
        }

        applicationModel.getmAddOutletModel().resetHashMap();

    }

    /**
     * Inserts the outlet into the beat-wise list with done 0 and approved "1".
     */
    private void insertTelvanoSalesPjpList(String outlet_id, String outlet_name,
										 String outlet_address, String phone_number,String ownerName,String outlet_type,
										 String balance,String email,
										 String latitude,String longitude,String areaId,String beatId,String beatName,
										 String outletCategoryId,String outletStageId,String pincode,int isOutletinOffline,String ownerMobile) {

        ContentValues contentValues = new ContentValues();


        // A null category or stage id is stored as an empty string rather than as null.
        if(outletCategoryId==null) outletCategoryId="";
        if(outletStageId==null) outletStageId="";

        contentValues.put("outlet_id", outlet_id);
        contentValues.put("name", outlet_name);
        contentValues.put("address", outlet_address);
        contentValues.put("phone_number", phone_number);
        contentValues.put("isOutletinOffline", isOutletinOffline);

        contentValues.put("done", 0);

        // When a beat was given, "added" is set to "0". A beat id of "0" is stored as "-1" with a
        // fixed label. When no beat was given, today's saved beat is used and "added" is set to
        // "1".
        if (beatId != null && beatName != null && !(beatId.equalsIgnoreCase("")) && !(beatName.equalsIgnoreCase(""))) {
            if (beatId.equalsIgnoreCase("0")) {
                beatId="-1";
                beatName="No Beat assigned for today";
            }
            contentValues.put("beat_id", beatId);
            contentValues.put("beat_name", beatName);

            contentValues.put("added", "0");
        }else {


            contentValues.put("beat_id", applicationModel.getTodaysBeatModel().getTodaysSavedBeatId());
            contentValues.put("beat_name", applicationModel.getTodaysBeatModel().getTodaysSavedBeatName());

            contentValues.put("added", "1");
        }


        contentValues.put("ownername", ownerName);
        contentValues.put("ownermobile", ownerMobile);
        contentValues.put("outlet_type", outlet_type);
        contentValues.put("balance", balance);
        contentValues.put("email", email);
        contentValues.put("latitude", latitude);
        contentValues.put("longitude", longitude);
        contentValues.put("area_id", areaId);
        contentValues.put("approved", "1");
        contentValues.put("outlet_level", "cash");
        contentValues.put("outletcategory_id", outletCategoryId);
        contentValues.put("outletstage_id",outletStageId);

        // The showperformance and showdates flags copy whether those columns are enabled in the
        // beat-wise outlet model.
        boolean showPerformance=applicationModel.getBeatWiseOutletModel().isColumnEnabled("showperformance");
        boolean months=applicationModel.getBeatWiseOutletModel().isColumnEnabled("showdates");
        if(showPerformance){
            contentValues.put("showperformance","1");
        }else{
            contentValues.put("showperformance","0");
        }
        if(months){

            contentValues.put("showdates","1");
        }else{
            contentValues.put("showdates","0");
        }

        contentValues.put("pincode",pincode);

        contentValues.put("warehouse_id",
                applicationModel.getProductInfoApiModel().getWarehouseIdForAreaId(areaId));

        applicationModel.getDbHelper().insert(
                "TelvanoBeatWiseOutlets", null,
                contentValues);


    }

    /**
     * Updates the outlet's editable details, matched by outlet_id. Balance, location, area and
     * beat are left unchanged even though balance, location and area are passed in.
     */
    private void updateTelvanoSalesPjpList(String outlet_id, String outlet_name,
										 String outlet_address, String phone_number,String ownerName,String outlet_type,
										 String balance,String email,String latitude,String longitude,String areaId,String
												 outletCategoryId,String outletStageId,String pincode,String ownerMobile) {

        ContentValues contentValues = new ContentValues();


        if(outletCategoryId==null) outletCategoryId="";
        if(outletStageId==null) outletStageId="";
        contentValues.put("outlet_id", outlet_id);
        contentValues.put("name", outlet_name);
        contentValues.put("address", outlet_address);
        contentValues.put("phone_number", phone_number);
        contentValues.put("ownername", ownerName);
        contentValues.put("ownermobile", ownerMobile);
        contentValues.put("outlet_type", outlet_type);
        contentValues.put("email", email);
        contentValues.put("outletcategory_id", outletCategoryId);
        contentValues.put("outletstage_id",outletStageId);
        contentValues.put("pincode",pincode);


        applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets",
                contentValues, "outlet_id=?", new String[]{String.valueOf(outlet_id)});

    }

    /**
     * Inserts a minimal TelvanoAddOutlet row with done set to 1.
     */
    private void insertTelvanoAddOutletDone(String outlet_id, String outlet_name,
										  String address, String phoneno) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("outlet_id",
                outlet_id);
        contentValues.put("name",
                outlet_name);
        contentValues.put("address",
                address);
        contentValues.put("phone",
                phoneno);
        contentValues.put("done", 1);

        applicationModel.getDbHelper()
                .insert("TelvanoAddOutlet", null,
                        contentValues);

    }

}
