/*
 * Collects field values and staged pictures for an activity form, and loads the form definition
 * that drives them. getActivitiesForm returns the form held in memory, or else parses the copy
 * cached in TelvanoActivityFormFieldData, or else starts a GET request whose response is handled
 * in handleDownloadedData. That handler parses the response and caches it, then reports the
 * outcome through SendMajorUpdateIntent under Api.GET_ActivityFORM. Field values gathered with
 * addFieldData are written one row each by saveToDb under a transaction id. Pictures are staged in
 * TelvanoCustomFormPictureList by 1-based position and copied to TelvanoActivityPictureList by
 * savePictures; clear removes the staged pictures and resets the form and maps.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityForm extends BaseModel {
    /**
     * Parsed form definition; null means not loaded yet, which makes getActivitiesForm go to the
     * database or the network.
     */
    private MCustomOrderFields mFormFields;
    /**
     * Field-to-value pairs that saveToDb writes out; insertion order is kept, and adding the same
     * field again replaces its value without moving it.
     */
    private LinkedHashMap<String, String> mAddCommentFieldDatas;
    /**
     * A second field map keyed by view tag; nothing in this class writes it to the database.
     */
    private LinkedHashMap<String, String> mAddCommentFieldDatasModel;
    /**
     * Picture keys read by AddPictureToDb at index position - 1, so the first key added belongs to
     * position 1.
     */
    private List<String> mImageKey;

    public ActivityForm(ApplicationModel mModel) {
        super(mModel);
        mFormFields = null;
        mAddCommentFieldDatas = new LinkedHashMap<String, String>();
        mAddCommentFieldDatasModel = new LinkedHashMap<String, String>();
        mImageKey = new ArrayList<String>();
    }

    public void addFieldData(String field, String data) {
        mAddCommentFieldDatas.put(field, data);
    }

    /**
     * Inserts one row per stored field, all sharing transactionid; an empty map inserts nothing,
     * and because the map is not cleared here, a second call inserts the same rows again.
     */
    public void saveToDb(String transactionid) {
        final Iterator<Map.Entry<String, String>> it = mAddCommentFieldDatas.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<String, String> pairs = it.next();
            final ContentValues values = new ContentValues();
            values.put("unique_id", transactionid);
            values.put("Field", pairs.getKey());
            values.put("Data", pairs.getValue());
            applicationModel.getDbHelper().insert("TelvanoActivityDataWithAllFields", null, values);
        }
    }

    /**
     * Returns true only when the parsed result equals "true" in any letter case; a parse failure
     * or a missing result is caught and gives false, while mFormFields keeps whatever Gson
     * produced.
     */
    private boolean parseJson(String formstring) {
        final Gson gsonParser = new Gson();
        boolean isTrue = false;

        try {
            mFormFields = gsonParser.fromJson(formstring, MCustomOrderFields.class);
            isTrue = mFormFields.getResult().equalsIgnoreCase("true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    public MCustomOrderFields getActivitiesForm() {
        if (mFormFields != null) {
            return this.mFormFields;
        } else {
            final int activityCount = getIntForSqlQuery("select count(*) from TelvanoActivityFormFieldData;");
            if (activityCount > 0) {
                // The parse outcome is ignored here, so a cached form whose result is not true
                // still stays in mFormFields.
                final String activityformfield = getStringForSqlQuery("select * from TelvanoActivityFormFieldData;");
                parseJson(activityformfield);
            } else {
                // The request is tagged with Api.GET_ActivityFORM and asks for a plain string
                // body, which is the only response type handleDownloadedData processes.
                final ApiExecContainer apiContainer = new ApiExecContainer();
                apiContainer.setHttpMode(HttpMode.GET);
                apiContainer.setResponseType(ResponseType.STRING);
                apiContainer.setStringUrl(application.getDomainUrl() + "companies/getactivityformfields");
                apiContainer.setStringCookie(application.getDomainCookie());
                apiContainer.setStringUserAgent("Android");
                apiContainer.setApiEnum(Api.GET_ActivityFORM);
               
                notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
                downloadData(apiContainer);
            }
            // Returned right after downloadData, so it is still null unless the response has
            // already gone through handleDownloadedData.
            return this.mFormFields;
        }
    }

    /**
     * Adds a new row rather than replacing one; getActivitiesForm downloads only when the table is
     * empty, so this normally leaves a single row.
     */
    private void addfieldstodb(String res) {
        final ContentValues values = new ContentValues();
        values.put("activity_fileds_string", res);
        applicationModel.getDbHelper().insert("TelvanoActivityFormFieldData", null, values);
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {

    	final SubApiModelOp subop = apiContainer.getSubModelOperation();
        final SubOpState subopst = apiContainer.getSubOpState();
        // A FAIL state ends handling here with a timeout message, whatever the sub-operation.
        if (SubOpState.FAIL==subopst) {
    		notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Connection has been timed out");
            return;
        }
        // Only an HTTP sub-operation with a TRUE state and a STRING response is processed; any
        // other combination sends no update.
        if (subop == SubApiModelOp.HTTP) {
            if (subopst == SubOpState.TRUE) {
                if (apiContainer.getResponseType() == ResponseType.STRING) {
                    // Stores the response only when it parses with a true result, so the next
                    // call to getActivitiesForm reads a valid form from the database, or
                    // downloads again otherwise.
                    if (parseJson(apiContainer.getStringResponse())) {
                        addfieldstodb(apiContainer.getStringResponse());
                        notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
                    } else {
                        mFormFields = null;
                        notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
                    }
                }
            } else if (SubOpState.FAIL==subopst) {
        		notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Connection has been timed out");
            }
        }
    	
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        application
                .SendMajorUpdateIntent(Api.GET_ActivityFORM, opStates, 0);

    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        // An Integer goes out as a number; anything else, including null, is cast to String.
        if (object instanceof Integer)
            application.SendMajorUpdateIntent(Api.GET_ActivityFORM, opStates, (Integer) object);
        else
            application.SendMajorUpdateIntent(Api.GET_ActivityFORM, opStates, (String) object);
    }

    /**
     * These BaseModel hooks do nothing here, because parsing and storage both happen in
     * handleDownloadedData.
     */
    @Override
    public void defnParseData(ApiExecContainer apiContainer) {

    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {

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
     * Deletes staged pictures first, then starts a fresh field map and drops the form so the next
     * getActivitiesForm reloads it; mImageKey is left as is.
     */
    public void clear() {
        deleteSaveImages();
        if (mAddCommentFieldDatas != null) {
            mAddCommentFieldDatas.clear();
            mAddCommentFieldDatas = null;
            mAddCommentFieldDatas = new LinkedHashMap<String, String>();
            mAddCommentFieldDatas.size();
        }
        if (mFormFields != null) {
            mFormFields = null;
        }
        if (mAddCommentFieldDatasModel != null)
            if (!mAddCommentFieldDatasModel.isEmpty())
                mAddCommentFieldDatasModel.clear();
    }

    /**
     * The tag must be a String, because it is cast before being used as the key.
     */
    public void addFieldToModel(Object tag, String data) {
        mAddCommentFieldDatasModel.put((String) tag, data);
    }

    public LinkedHashMap<String, String> getAddCommentFieldDatasModel() {
        return mAddCommentFieldDatasModel;
    }

    /**
     * Replaces the map reference, so a later clear empties the map passed in here.
     */
    public void setAddCommentFieldDatasModel(LinkedHashMap<String, String> addCommentFieldDatasModel) {
        this.mAddCommentFieldDatasModel = addCommentFieldDatasModel;
    }

    /**
     * Updates the row whose _id equals position if it exists, or inserts one otherwise; for
     * example, with keys ["a", "b"] and position 2 the row gets _id 2 and pictureKey "b", and a
     * position of 0 or past the key count makes mImageKey.get throw.
     */
    public void AddPictureToDb(byte[] pictureByteArray, int position) {
        int count = getIntForSqlQuery("select count(*) from TelvanoCustomFormPictureList where _id ='" + position + "';");
        ContentValues values = new ContentValues();
        String picturekey = mImageKey.get(position - 1);
        values.put("picture", pictureByteArray);
        values.put("_id", position);
        values.put("pictureKey", picturekey);
        if (count > 0) {
            applicationModel.getDbHelper().update("TelvanoCustomFormPictureList", values, "_id =\"" + position + "\"", null);
        } else {
            applicationModel.getDbHelper().insert("TelvanoCustomFormPictureList", null, values);
        }
    }

    /**
     * Copies every staged row under transactionid, reading the key and picture by column index 1
     * and 2 and formid by name, so it depends on the staged table's column order; the staged rows
     * remain until deleteSaveImages.
     */
    public void savePictures(String transactionid) {
        Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCustomFormPictureList", null);
        while (cursor.moveToNext()){
            ContentValues values = new ContentValues();
            values.put("pictureKey",cursor.getString(1));
            values.put("picture",cursor.getBlob(2));
            values.put("formid",cursor.getString(cursor.getColumnIndex("formid")));
            values.put("transactionid",transactionid);

            applicationModel.getDbHelper().insert("TelvanoActivityPictureList", null, values);
        }
        if(cursor!=null&&!cursor.isClosed())
            cursor.close();
    }


    /**
     * Returns the blob of the last matching row, or null when no row has that _id.
     */
    public byte[] getPicture(int id) {
        byte[] pictureByteArray = null;
        Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCustomFormPictureList where _id ='" + id + "';",null);
        while (cursor.moveToNext()){
            pictureByteArray=cursor.getBlob(2);
        }
        if(cursor!=null&&!cursor.isClosed())
            cursor.close();
        return pictureByteArray;
    }

    /**
     * Counts only rows whose picture column is non-null.
     */
    public int getImageCount() {
        int count = 0;
        Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCustomFormPictureList;", null);
        while (cursor.moveToNext()) {
            byte[] bytes = cursor.getBlob(cursor.getColumnIndex("picture"));
            if (bytes != null) {
                count++;
            }
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return count;
    }

    public void addimageKey(String field){
        mImageKey.add(field);
    }

    /**
     * Deletes all staged rows, but only when at least one of them has a picture.
     */
    public void deleteSaveImages(){
        int count = getImageCount();
        if (count > 0) {
            applicationModel.getDbHelper().delete("TelvanoCustomFormPictureList", null, null);
            Logg.d("ActivityFormModel","SAVED pictures deleted here...");
        }
    }
}
