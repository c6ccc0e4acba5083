/*
 * Holds the working state of an add-outlet form in memory: values for the built-in and custom
 * fields, contact details with their own custom fields, required and restricted field markers, and
 * picture key names. It moves that state to and from local SQLite tables. Pictures are stored as
 * blobs in TelvanoCustomFormPictureList under a 1-based field number whose key name comes from
 * mImageKey. getOutletCustomForm later writes every custom field value and every stored picture
 * into a multipart request. getData parses the custom form definition cached in
 * TelvanoCustomOutletFieldData, or starts a download when no cached row exists. clear releases the
 * area db and setAreaJsonDb recreates it, so area inserts work after a clear.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.R;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.OutletDefinedFields;
import telvano.ikya.android.data.area.MAreaForOutlet;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.db.AreaDb;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * A model built from the shared ApplicationModel, which supplies the db helper and the sibling
 * models this class reads from and writes to.
 */
public class AddOutletModel extends BaseModel {
    /**
     * Holds the runtime class's toString, so the tag carries the "class " prefix and the full
     * package name; getOutletCustomForm uses it when logging each part it adds.
     */
    private final String TAG = this.getClass().toString();
    JsonParserReturnObject mJsonParserReturnObject;
    MAreaForOutlet JsonAreaForOutlet;
    private boolean mAddOutlet, forcedOutletList;
    /**
     * The key name for field number n sits at index n-1, so the order of addimageKey calls decides
     * which key AddPictureToDb stores with each picture.
     */
    private List<String> mImageKey;
    /**
     * Maps keyed by contact id: the View map holds what is shown for a contact's custom fields,
     * and the Send map holds what getContactCustomFieldsValuesToSend hands out for upload.
     */
    private LinkedHashMap<Integer, LinkedHashMap<String, String>> mContactsDetails, mContactCustomFieldDetailsView, mContactCustomFieldDetailsSend;
    private LinkedHashMap<Integer, ArrayList<String>> mContactCustomFormPhoneNameValue;
    private String functionPerformed;
    private MCustomOrderFields mCustomOutletField;
    // hashmap for persisting user chosen values of add outlet custom form
    private LinkedHashMap<String, String> mActivityFormsNameIdHashMap, mCustomOutletFormFieldDatas, mCustomOutletFormFieldValues;
    /**
     * Becomes null after clear(); clear falls back to a direct table delete, and setAreaJsonDb
     * recreates it before inserting.
     */
    private AreaDb mAreaDb = null;
    private boolean mSetshowAlert = false;

    private boolean mLocationAvailable = false;
    /**
     * Field name to required flag; a later put for the same name replaces the earlier flag.
     */
    private LinkedHashMap<String, Integer> mFormActivityRequiredFields;
    // hashmap stores the restriciton of custom form fields
    private LinkedHashMap<String, Integer> mFormActivityRestrictedFields;
    /**
     * Built-in field label to entered value; resetOutletFieldValues blanks the values but keeps
     * every label.
     */
    private LinkedHashMap<String, String> mOutletFieldsData;
    private List<String> mRequiredMandatoryOutletFields;
    private LinkedHashMap<String, OutletDefinedFields> mValidationFieldHashMap;

    /**
     * Sets both flags to false and lets init allocate every collection, so the getters return
     * empty collections rather than null until a setter swaps them.
     */
    public AddOutletModel(ApplicationModel applicationModel) {
        super(applicationModel);
        mAreaDb = new AreaDb(applicationModel);
        mAddOutlet = false;
        forcedOutletList = false;
        init();
    }

    /**
     * The edit argument is not read here, and the two boolean flags keep Java's default of false.
     */
    public AddOutletModel(ApplicationModel appModel, boolean edit) {
        super(appModel);
        mAreaDb = new AreaDb(appModel);
        init();
    }

    /**
     * Allocates each collection and the empty area object and always returns true;
     * mCustomOutletField stays null until getData parses it or a setter supplies it.
     */
    private boolean init() {
        JsonAreaForOutlet = new MAreaForOutlet();
        mImageKey = new ArrayList<String>();
        mContactsDetails = new LinkedHashMap<Integer, LinkedHashMap<String, String>>();
        mContactCustomFieldDetailsView = new LinkedHashMap<Integer, LinkedHashMap<String, String>>();
        mContactCustomFieldDetailsSend = new LinkedHashMap<Integer, LinkedHashMap<String, String>>();

        mContactCustomFormPhoneNameValue = new LinkedHashMap<Integer, ArrayList<String>>();

        mCustomOutletField = null;
        mActivityFormsNameIdHashMap = new LinkedHashMap<String, String>();
        mCustomOutletFormFieldDatas = new LinkedHashMap<String, String>();
        mCustomOutletFormFieldValues = new LinkedHashMap<String, String>();

        mImageKey = new ArrayList<String>();

        mFormActivityRestrictedFields = new LinkedHashMap<String, Integer>();
        mFormActivityRequiredFields = new LinkedHashMap<String, Integer>();
        mOutletFieldsData = new LinkedHashMap<String, String>();
        mRequiredMandatoryOutletFields = new ArrayList<String>();
        mValidationFieldHashMap = new LinkedHashMap<String, OutletDefinedFields>();
        return true;
    }

    public LinkedHashMap<String, Integer> getFormActivityRequiredFields() {
        return mFormActivityRequiredFields;
    }

    public void setFormActivityRequiredFields(LinkedHashMap<String, Integer> formActivityRequiredFields) {
        mFormActivityRequiredFields = formActivityRequiredFields;
    }

    public void addRequiredFieldsToHashMap(String fieldName, Integer required) {
        mFormActivityRequiredFields.put(fieldName, required);
    }

    /**
     * Replaces the collections with new objects instead of clearing them, so maps a caller already
     * fetched keep their contents. The required and restricted maps, the mandatory list and the
     * validation map are left as they are.
     */
    public void resetHashMap() {
        mImageKey = new ArrayList<String>();
        mContactsDetails = new LinkedHashMap<Integer, LinkedHashMap<String, String>>();
        mContactCustomFieldDetailsView = new LinkedHashMap<Integer, LinkedHashMap<String, String>>();
        mContactCustomFieldDetailsSend = new LinkedHashMap<Integer, LinkedHashMap<String, String>>();

        mContactCustomFormPhoneNameValue = new LinkedHashMap<Integer, ArrayList<String>>();

        mOutletFieldsData = new LinkedHashMap<String, String>();
        mActivityFormsNameIdHashMap = new LinkedHashMap<String, String>();
        mCustomOutletFormFieldDatas = new LinkedHashMap<String, String>();
        mCustomOutletFormFieldValues = new LinkedHashMap<String, String>();
    }

    // function to clear all the add outlet form fields
    public void clear() {
        // In-memory form values and picture keys are cleared first, then the area, outlet type and
        // cached custom-field tables are emptied.
        clearCustomOutletFormFieldDatas();
        clearCustomOutletFormFieldValues();
        clearmImageKey();
        // mAreaDb is null after an earlier clear, so in that case the area rows are deleted
        // straight through the db helper.
        if (mAreaDb != null) {
            mAreaDb.clear();
        } else {
            applicationModel.getDbHelper().delete("TelvanoArea", null, null);
        }
        applicationModel.getDbHelper().delete("TelvanoOutlet_type", null, null);
        applicationModel.getDbHelper().delete("TelvanoCustomOutletFieldData", null, null);
        // From here the area object and area db stay null until setAreaJsonDb supplies new ones.
        JsonAreaForOutlet = null;
        mAreaDb = null;
        notifyProgressUpdate(OpStates.ZERO_OP_STATE);
    }

    public boolean isAddOutlet() {
        return mAddOutlet;
    }

    public void setAddOutlet(boolean addOutlet) {
        mAddOutlet = addOutlet;
    }

    public boolean isForcedOutletList() {
        return forcedOutletList;
    }

    public void setForcedOutletList(boolean forcedOutletList) {
        this.forcedOutletList = forcedOutletList;
    }

    // function to store pictures of a particular form to the db against keys
    public void AddPictureToDb(byte[] pic, int fieldnm) {
        // The row count for this field number decides between update and insert, so this method
        // keeps at most one row per field number.
        int NoofRows = getIntForSqlQuery("select count(*) from TelvanoCustomFormPictureList where _id ='" + fieldnm + "';");
        // fieldnm is 1-based and must be at least 1; with three keys added, field 3 stores key
        // mImageKey.get(2), while field 4 stores nothing because no key exists for it yet.
        if (mImageKey.size() > fieldnm - 1) {
            ContentValues values = new ContentValues();
            String Key = mImageKey.get(fieldnm - 1);
            values.put("picture", pic);
            values.put("_id", fieldnm);
            values.put("pictureKey", Key);
            if (NoofRows > 0) {
                applicationModel.getDbHelper().update("TelvanoCustomFormPictureList", values, "_id =\"" + fieldnm + "\"", null);
            } else {
                applicationModel.getDbHelper().insert("TelvanoCustomFormPictureList", null, values);
            }
        }
    }

    /**
     * Returns null when no row has this field number or the stored blob is null.
     */
    public byte[] getPicture(int fieldnm) {
        byte[] pic = null;
        Cursor cursor = applicationModel.getDbHelper().rawQuery(
                "select * from TelvanoCustomFormPictureList where _id ='" + fieldnm
                        + "';", null);
        while (cursor.moveToNext()) {
            // Column 2 is read by position, so the picture column must stay third in
            // TelvanoCustomFormPictureList. If several rows exist, the last one wins.
            pic = cursor.getBlob(2);
        }
        if (cursor != null) {
            if (!cursor.isClosed())
                cursor.close();
        }
        return pic;
    }

    // function to add pickeys
    public void addimageKey(String key) {
        // The nth key added becomes the pictureKey for field number n in AddPictureToDb.
        mImageKey.add(key);
    }

    // logs when saved pictures are present
    public void deleteSaveImages() {
        // Counts non-null pictures across all forms and only writes a log line when there are any;
        // no rows are removed here.
        int count = getImageCount(null);
        if (count > 0) {
            Logg.d("AddOutletModel", "SAVED pictures deleted here...");
        }
    }

    public LinkedHashMap<Integer, LinkedHashMap<String, String>> getContactsDetails() {
        return mContactsDetails;
    }

    public void setContactsDetails(
            LinkedHashMap<Integer, LinkedHashMap<String, String>> allContactsDetailsHashMap) {
        this.mContactsDetails = allContactsDetailsHashMap;
    }

    public void addContactDetail(int contactNameId, LinkedHashMap<String, String> contactHashMap) {
        mContactsDetails.put(contactNameId, contactHashMap);
    }

    /**
     * Returns null, not an empty map, when the contact id has no entry.
     */
    public LinkedHashMap<String, String> getContactDetails(int nameId) {
        LinkedHashMap<String, String> contactHashMap = null;

        if (mContactsDetails.containsKey(nameId)) {
            contactHashMap = mContactsDetails.get(nameId);
        }
        return contactHashMap;
    }

    public String getFunctionPerformed() {
        return functionPerformed;
    }

    public void setFunctionPerformed(String functionPerformed) {
        this.functionPerformed = functionPerformed;
    }

    public LinkedHashMap<Integer, LinkedHashMap<String, String>> getContactCustomFieldDetails() {
        return mContactCustomFieldDetailsView;
    }

    public void setContactCustomFieldDetails(
            LinkedHashMap<Integer, LinkedHashMap<String, String>> contactCustomFieldDetails) {
        this.mContactCustomFieldDetailsView = contactCustomFieldDetails;
    }

    public void addContactCustomDetails(Integer contactNameId,
                                        LinkedHashMap<String, String> contactCustomFormDetails) {
        mContactCustomFieldDetailsView.put(contactNameId, contactCustomFormDetails);
    }

    /**
     * Returns null when the contact id has no entry in the View map.
     */
    public LinkedHashMap<String, String> getContactCustomFieldsValues(
            int contactNameId) {
        LinkedHashMap<String, String> contactCustomFormValuesHashMap = null;

        if (mContactCustomFieldDetailsView.containsKey(contactNameId)) {
            contactCustomFormValuesHashMap = mContactCustomFieldDetailsView.get(contactNameId);
        }
        return contactCustomFormValuesHashMap;
    }

    public void addContactCustomDetailsToSend(Integer contactNameId,
                                              LinkedHashMap<String, String> contactCustomFormDetails) {
        mContactCustomFieldDetailsSend.put(contactNameId, contactCustomFormDetails);
    }

    /**
     * Unlike the View lookup, this returns a new empty map when the id is absent, so callers can
     * iterate the result without a null check.
     */
    public LinkedHashMap<String, String> getContactCustomFieldsValuesToSend(
            int contactNameId) {
        LinkedHashMap<String, String> contactCustomFormValuesHashMap = new LinkedHashMap<String, String>();

        if (mContactCustomFieldDetailsSend.containsKey(contactNameId)) {
            contactCustomFormValuesHashMap = mContactCustomFieldDetailsSend.get(contactNameId);
        }
        return contactCustomFormValuesHashMap;
    }

    public LinkedHashMap<Integer, LinkedHashMap<String, String>> getContactCustomFieldDetailsSend() {
        return mContactCustomFieldDetailsSend;
    }

    public void setContactCustomFieldDetailsSend(
            LinkedHashMap<Integer, LinkedHashMap<String, String>> contactCustomFieldDetailsSend) {
        this.mContactCustomFieldDetailsSend = contactCustomFieldDetailsSend;
    }

    public LinkedHashMap<Integer, ArrayList<String>> getContactCustomFormPhoneNameValue() {
        return mContactCustomFormPhoneNameValue;
    }

    public void setContactCustomFormPhoneNameValue(
            LinkedHashMap<Integer, ArrayList<String>> contactCustomFormPhoneNameValue) {
        this.mContactCustomFormPhoneNameValue = contactCustomFormPhoneNameValue;
    }

    public void addPhoneValueToHashMap(Integer pos,
                                       ArrayList<String> phoneNameValueList) {
        mContactCustomFormPhoneNameValue.put(pos, phoneNameValueList);
    }

    /**
     * Returns null when the map is empty or holds no list at this position.
     */
    public ArrayList<String> getPhoneValueListFromHashMap(Integer pos) {
        ArrayList<String> phoneNameValueList = null;
        if (!mContactCustomFormPhoneNameValue.isEmpty()) {
            phoneNameValueList = mContactCustomFormPhoneNameValue.get(pos);
        }
        return phoneNameValueList;
    }

    // function to extract the pincode of an outlet
    public String getpincode(String outletId) {
        String pincode = getStringForSqlQuery("select pincode "
                + "from TelvanoBeatWiseOutlets where outlet_id='" + outletId + "';");
        // A null query result becomes an empty string, so callers always get a non-null pincode.
        if (pincode == null) {
            pincode = "";
        }
        return pincode;
    }

    /**
     * Clears the outlet types model's list, then adds the first column of every TelvanoOutlet_type
     * row in cursor order.
     */
    public void addOutlettypeList() {
        applicationModel.getGetOutletTypesModel().clearAdd_new_outlet_List();

        Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoOutlet_type;",
                null);
        while (cursor.moveToNext()) {
            applicationModel.getGetOutletTypesModel().addDataToList(cursor.getString(0));
        }

        if (cursor != null) {
            if (!cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Appends column 0 as the id and column 1 as the name, and maps name to id. Nothing is cleared
     * first, and for a repeated name the map keeps the id of the last row read.
     */
    public void populateAreaIfAvailable() {
        Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoArea;", null);

        while (cursor.moveToNext()) {
            applicationModel.getGetAllAreasForUsersModel()
                    .addtoArea_id_List(cursor.getString(0));
            applicationModel.getGetAllAreasForUsersModel()
                    .addtoArea_name_List(cursor.getString(1));

            applicationModel.getGetAllAreasForUsersModel()
                    .getAreaListHAshMap().put(cursor.getString(1), cursor.getString(0));
        }
        if (cursor != null) {
            if (!cursor.isClosed())
                cursor.close();
        }
    }

    public void clearRestrictions() {
        mFormActivityRestrictedFields.clear();
    }

    // function to return true if the add outlet custom form data is available
    // and sets the data to the
    // objects created. if data is unavailable then initializes data download
    // and returns
    // false.
    public boolean getData() {
        boolean result = true;
        // first check if the local model is having the custom data; if not
        // proceed from db
        // and add to the model.if not download data
        if (mActivityFormsNameIdHashMap != null
                && !mActivityFormsNameIdHashMap.isEmpty()) {
            // custom form data is already present in the model
        } else {
            // The db path runs only when the forms map is empty; nothing in this method fills that
            // map, so the db is read again on every call until a caller sets it.
            int sizeOfResponse = getIntForSqlQuery("select count(*) from TelvanoCustomOutletFieldData");
            if (sizeOfResponse > 0) {
                String jsonOfCustomFormData = getStringForSqlQuery("select custom_string from TelvanoCustomOutletFieldData");
                Gson gson = new Gson();
                // The cached row holds the custom form definition as a JSON string that Gson maps
                // onto MCustomOrderFields.
                mCustomOutletField = gson.fromJson(jsonOfCustomFormData, MCustomOrderFields.class);

                // A missing result, or "false" in any letter case, is reported together with its
                // reason, using the NullPointerException string resource when no reason came back.
                // The method still returns true and keeps the parsed object.
                if (mCustomOutletField.getResult() == null || mCustomOutletField.getResult().equalsIgnoreCase("false")) {
                    if (mCustomOutletField.getReason() == null) {
                        mCustomOutletField.setReason(ApplicationModel.getContext().getResources().getString(R.string.NullPointerException));
                    }
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mCustomOutletField.getReason());
                }
            } else {
                // With no cached row, the custom outlet fields model starts its download and false
                // tells the caller that the data is not ready yet.
                applicationModel.getGetCustomOutletFieldsModel()
                        .defnDownloadData();
                result = false;
            }
        }
        return result;
    }

    public LinkedHashMap<String, String> getActivityFormsNameHashMap() {
        return mActivityFormsNameIdHashMap;
    }

    public void setActivityFormsNameHashMap(
            LinkedHashMap<String, String> activityFormsNameHashMap) {
        this.mActivityFormsNameIdHashMap = activityFormsNameHashMap;
    }

    public MCustomOrderFields getActivityFormField() {
        return mCustomOutletField;
    }

    public void setActivityFormField(MCustomOrderFields activityFormField) {
        this.mCustomOutletField = activityFormField;
    }

    /**
     * A later call with the same label overwrites the earlier value.
     */
    public void addFieldData(String label, String value) {
        mCustomOutletFormFieldDatas.put(label, value);
    }

    public LinkedHashMap<String, String> getOutletFormFieldDatas() {
        return mCustomOutletFormFieldDatas;
    }

    public void clearCustomOutletFormFieldDatas() {
        if (mCustomOutletFormFieldDatas != null) mCustomOutletFormFieldDatas.clear();
    }

    public void clearCustomOutletFormFieldValues() {
        if (mCustomOutletFormFieldValues != null) mCustomOutletFormFieldValues.clear();
    }

    public void setActivityFormFieldDatas(
            LinkedHashMap<String, String> activityFormFieldDatas) {
        this.mCustomOutletFormFieldDatas = activityFormFieldDatas;
    }

    public boolean isLocationAvailable() {
        return mLocationAvailable;
    }

    public void setLocationAvailable(boolean locationAvailable) {
        this.mLocationAvailable = locationAvailable;
    }

    public void clearmImageKey() {
        if (mImageKey != null) mImageKey.clear();
    }

    /**
     * Deletes every row of the picture table whatever formId is passed; clearCache calls it with
     * null.
     */
    public void clearPictureForFormId(String formId) {
        applicationModel.getDbHelper().delete(
                "TelvanoCustomFormPictureList", null, null);
    }

    /**
     * Counts rows, including rows whose picture is null, while getImageCount counts only non-null
     * blobs. A non-null formId filters on the formid column through a bound argument.
     */
    public int getTotalImages(String formId) {
        int count = 0;
        Cursor cursor;
        if (formId != null) {
            cursor = applicationModel.getDbHelper().rawQuery(
                    "select picture from TelvanoCustomFormPictureList where formid = ?;",
                    new String[]{formId});
        } else {
            cursor = applicationModel.getDbHelper().rawQuery(
                    "select picture from TelvanoCustomFormPictureList;", null);
        }
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Reads the picture column by name and counts only rows whose blob is not null; a null formId
     * counts across all forms.
     */
    public int getImageCount(String formId) {
        int count = 0;
        Cursor cursor;
        if (formId != null) {
            cursor = applicationModel.getDbHelper().rawQuery(
                    "select * from TelvanoCustomFormPictureList where formid = ?;",
                    new String[]{formId});
        } else {
            cursor = applicationModel.getDbHelper().rawQuery(
                    "select * from TelvanoCustomFormPictureList;", null);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte[] pic = cursor.getBlob(cursor
                        .getColumnIndex("picture"));
                if (pic != null) {
                    count++;
                }
            }
            if (cursor != null) {
                if (!cursor.isClosed())
                    cursor.close();
            }
        }
        return count;
    }

    /**
     * Casts the tag to String, which throws ClassCastException for any other type, and writes the
     * value at position 1 without append, so the stored string becomes just this value.
     */
    public void addFieldToModel(Object TAG, String value) {
        String tag = (String) TAG;
        addFieldToModel(tag, value, 1, false);
    }

    /**
     * index is 1-based. With append, the existing value is split on commas and the new value is
     * placed at that slot, with empty slots padding any gap. Example: "a,b,c" with index 2 and
     * value "x" gives "a,x,c"; "a" with index 3 and value "z" gives "a,,z". Without append, only
     * the slot list is rebuilt, so index 1 and value "x" store "x".
     */
    public void addFieldToModel(String TAG, String value, int index,
                                boolean append) {
        index--;
        String existingVal = mCustomOutletFormFieldValues.get(TAG);
        String[] strSplit = null;
        int sizeOfExisitingVal = 0;
        int sizeOfNewVal = 0;

        if (append && existingVal != null && existingVal.length() > 0) {
            // split drops trailing empty strings, so "a,," counts as one existing slot when the
            // next value is placed.
            strSplit = existingVal.split(",");
            if (strSplit != null) {
                sizeOfExisitingVal = strSplit.length;
                sizeOfNewVal = strSplit.length;
            }
        }
        if (index >= sizeOfNewVal) {
            sizeOfNewVal = index + 1;
        }

        String updateValue = "";
        int counter = 0;
        String prefix = "";
        while (counter < sizeOfExisitingVal) {
            if (counter == index) {
                updateValue += prefix + value;
            } else {
                updateValue += prefix + strSplit[counter];
            }
            prefix = ",";
            counter = counter + 1;
        }
        while (counter < sizeOfNewVal) {
            if (counter == index) {
                updateValue += prefix + value;
            } else {
                updateValue += prefix;
            }
            prefix = ",";
            counter = counter + 1;
        }

        // Any data key that contains both "CheckBox" and this tag marks the field as a checkbox,
        // and its stored value then becomes "," when checked and "" when not. A tag that is a
        // substring of another field's checkbox key matches that key too.
        boolean isCheckBox = false;
        boolean checked = false;
        for (Map.Entry<String, String> entry : mCustomOutletFormFieldDatas
                .entrySet()) {
            String key = entry.getKey();
            if (key != null && key.contains("CheckBox") && key.contains(TAG)) {
                isCheckBox = true;
                if (entry.getValue() != null && entry.getValue().length() > 0) {
                    checked = true;
                }
            }
        }
        if (isCheckBox) {
            if (checked) {
                updateValue = ",";
            } else {
                updateValue = "";
            }
        }

        mCustomOutletFormFieldValues.put(TAG, updateValue);
    }

    public LinkedHashMap<String, String> getOutletFormFieldDataModel() {
        return mCustomOutletFormFieldValues;
    }

    public void setOutletFormFieldDataModel(
            LinkedHashMap<String, String> outletFormFieldValues) {
        this.mCustomOutletFormFieldValues = outletFormFieldValues;
    }

    /**
     * Empties the in-memory form maps and picture keys, deletes all stored pictures, then blanks
     * the built-in field values on the AddOutletModel that applicationModel holds.
     */
    public void clearCache() {
        clearCustomOutletFormFieldDatas();
        clearCustomOutletFormFieldValues();
        clearmImageKey();
        clearPictureForFormId(null);
        applicationModel.getmAddOutletModel().resetOutletFieldValues();
    }

    // function to set previous selected hashmap to current hashmap
    public void setHashMapForPreviousSelectedData(
            LinkedHashMap<String, String> activityFormFieldDatas,
            LinkedHashMap<String, String> activityFormFieldValues) {
        // The current maps are cleared before the swap, so passing the same map objects this model
        // already holds empties them before they are stored.
        mCustomOutletFormFieldDatas.clear();
        mCustomOutletFormFieldValues.clear();
        this.mCustomOutletFormFieldDatas = activityFormFieldDatas;
        this.mCustomOutletFormFieldValues = activityFormFieldValues;
    }

    // function to initailize the hashmap object for new custom form
    public void initializeHashMapObjects() {
        // New objects are allocated instead of clearing the old ones, so maps handed out earlier,
        // such as a saved previous selection, keep their contents.
        mCustomOutletFormFieldDatas = new LinkedHashMap<String, String>();
        mCustomOutletFormFieldValues = new LinkedHashMap<String, String>();
    }

    public void clearsavedFormDetails() {
        // Clears in place, which also empties any reference to these maps held by a caller.
        mCustomOutletFormFieldDatas.clear();
        mCustomOutletFormFieldValues.clear();
    }

    public LinkedHashMap<String, Integer> getFormActivityRestrictedFields() {
        return mFormActivityRestrictedFields;
    }

    public void addActivityRestrictedFields(String key, Integer value) {
        mFormActivityRestrictedFields.put(key, value);
    }

    public MultipartEntity getOutletCustomForm(MultipartEntity multipartEntity) {
        // Keys are copied into a list first so each value can be read by position; LinkedHashMap
        // keeps insertion order, so the parts go out in the order the fields were added.
        List<String> key = new ArrayList<String>(mCustomOutletFormFieldDatas.keySet());
        for (int position = 0; position < key.size(); position++) {
            String valueData = mCustomOutletFormFieldDatas.get(key.get(position));
            // The part name is "data[Custom]" followed by the key exactly as stored; for example,
            // key "Phone" becomes "data[Custom]Phone".
            String outletCustomFormParameter = "data[Custom]" + key.get(position);
            valueData = valueData == null ? "" : valueData;
            try {
                multipartEntity.addPart(outletCustomFormParameter, new StringBody(valueData, Charset.forName("UTF-8")));
                Logg.d(TAG, outletCustomFormParameter + "," + valueData);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // loop to retrieve picture of the add outlet custom form
        if (getImageCount(null) > 0) {
            // Columns are read by position: 0 is the picture blob, 1 is the field number and 2 is
            // the key used in the part name.
            Cursor cursor = applicationModel.getDbHelper().rawQuery("select picture, _id, pictureKey from TelvanoCustomFormPictureList ;", null);
            byte[] pic;
            byte[] bFile = null;
            String cur_pickey = "";
            String outletPicturesKey = "";
            ByteArrayBody body = null;
            // Math.random() returns a value below 1, so the cast yields 0 and every picture part
            // gets the file name outletPics1.jpg; the parts are told apart by their keys.
            int rno = (int) (Math.random());
            while (cursor != null && cursor.moveToNext()) {
                pic = cursor.getBlob(0);
                cur_pickey = cursor.getString(2);
                int id = cursor.getInt(1);
                outletPicturesKey = "data[Custom]" + cur_pickey;
                // Rows with a null blob add no part.
                if ((pic != null)) {
                    bFile = pic;
                    body = new ByteArrayBody(bFile, "outletPics" + Integer.toString(rno + 1) + ".jpg");

                    if (body != null) {
                        multipartEntity.addPart(outletPicturesKey, body);
                        Logg.d(TAG, outletPicturesKey + "," + body.toString());
                    }
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return multipartEntity;
    }

    public boolean getShowAlert() {
        return mSetshowAlert;
    }

    public void setShowAlert(boolean setshowAlert) {
        this.mSetshowAlert = setshowAlert;
    }

    public void addDefinedFieldData(String label, String value) {
        mOutletFieldsData.put(label, value);
    }

    public LinkedHashMap<String, String> getOutletFieldsData() {
        return mOutletFieldsData;
    }

    public void setOutletFieldsData(LinkedHashMap<String, String> outletFieldsData) {
        this.mOutletFieldsData = outletFieldsData;
    }

    public List<String> getRequiredMandatoryOutletFields() {
        return mRequiredMandatoryOutletFields;
    }

    public void setRequiredMandatoryOutletFields(
            List<String> requiredMandatoryOutletFields) {
        this.mRequiredMandatoryOutletFields = requiredMandatoryOutletFields;
    }

    /**
     * Does nothing when the list is null, and skips a name already present, so each required field
     * appears once.
     */
    public void addRequiredField(String requiredField) {
        if (mRequiredMandatoryOutletFields != null) {
            if (!mRequiredMandatoryOutletFields.contains(requiredField))
                mRequiredMandatoryOutletFields.add(requiredField);
        }
    }

    /**
     * Iterates a snapshot of the keys and only overwrites existing entries with "", so the map
     * keeps its size and order.
     */
    public void resetOutletFieldValues() {
        List<String> key = new ArrayList<String>(mOutletFieldsData.keySet());
        for (int position = 0; position < mOutletFieldsData.size(); position++) {
            mOutletFieldsData.put(key.get(position), "");
        }
    }

    /**
     * Allocates the map on first use in case a setter left it null.
     */
    public void addValidationData(String label, OutletDefinedFields className) {
        if (mValidationFieldHashMap == null) {
            mValidationFieldHashMap = new LinkedHashMap<String, OutletDefinedFields>();
        }
        mValidationFieldHashMap.put(label, className);
    }

    public LinkedHashMap<String, OutletDefinedFields> getValidationFieldHashMap() {
        return mValidationFieldHashMap;
    }

    public void setValidationFieldHashMap(
            LinkedHashMap<String, OutletDefinedFields> validationFieldHashMap) {
        this.mValidationFieldHashMap = validationFieldHashMap;
    }

    /**
     * Looks up today's saved area using a yyyy-MM-dd date, so fordate must be stored in the same
     * format, and reads only the first row. It returns that id's index in the area id list, or -1.
     * Example: ids ["4","7","9"] with saved id "7" give 1.
     */
    public int getSavedAreaIdPosition() {
        int position = -1;
        String areaid = null;
        String date = DateTimeUtil.getTodaysDate("yyyy-MM-dd");
        Cursor cursor = applicationModel.getDbHelper().rawQuery("select area_id from TelvanoSavedAreas where fordate='" + date + "'", null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                areaid = cursor.getString(cursor.getColumnIndex("area_id"));
            }
            cursor.close();
        }
        if (areaid != null) {
            List<String> areaList = applicationModel.getGetAllAreasForUsersModel().getArea_id_List();
            if (areaList != null) {
                for (int i = 0; i < areaList.size(); i++) {
                    // The comparison ignores letter case, and the first match wins.
                    if (areaList.get(i).equalsIgnoreCase(areaid)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * The API parse, file and db store, and DOM load hooks from BaseModel are left empty, and the
     * three that return a value return null.
     */
    @Override
    public void defnParseData(ApiExecContainer returnedObj) {
    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer returnedObj) {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer returnedObj) {
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer returnedObj) {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer returnedObj) {
        return null;
    }

    /**
     * Inserts into the area db, recreating it when an earlier clear released it, then asks the
     * schemes model to refresh its areas.
     */
    public void setAreaJsonDb(MAreaForOutlet mAreaforOutlet) {
        this.JsonAreaForOutlet = mAreaforOutlet;
        if (mAreaDb == null) {
            mAreaDb = new AreaDb(applicationModel);
        }
        mAreaDb.insert(this.JsonAreaForOutlet);
        applicationModel.getGetSchemesApiModel().initialisizeGetallAreas();
    }

    /**
     * Downloaded data is not handled in this class.
     */
    @Override
    public void handleDownloadedData(ApiExecContainer returnedObj) {
    }

    /**
     * Both progress overrides are empty, so the notifyProgressUpdate calls in clear and getData
     * have no effect for an instance of this class.
     */
    @Override
    public void notifyProgressUpdate(OpStates newState) {
    }

    @Override
    public void notifyProgressUpdate(OpStates newState, Object report) {
    }
}
