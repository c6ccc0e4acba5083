/*
 * Loads a company's settings from a server endpoint, keeps them in memory and in several local
 * tables, and answers setting queries for the rest of the app. getCompanyInfo picks the next step:
 * load from the database, send an HTTP GET when that is empty too, or fetch the header logo.
 * handleDownloadedData parses a string response into DCompanyInfo and persists it through
 * setJsonCompanyInfo, which then requests the logo; a byte response is stored as a logo file and
 * table row. Most getters read the in-memory JsonCompanyInfo first and fall back to SQL on the
 * company info table. Progress is broadcast under separate company-info and header-logo API keys.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.constants.UiAliases;
import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.DOrdertypes;
import telvano.ikya.android.db.AutofillOrderDb;
import telvano.ikya.android.db.CompanyInfoDb;
import telvano.ikya.android.db.CompanyLeaveTypesDb;
import telvano.ikya.android.db.CompanyOrderTypeDb;
import telvano.ikya.android.db.CompanyOutletDefinedFieldsDb;
import telvano.ikya.android.db.CompanyOutletcategoriesDb;
import telvano.ikya.android.db.CompanyOutletstagesDb;
import telvano.ikya.android.db.CompanyPresentTypesDb;
import telvano.ikya.android.db.CompanyRejectReasonsDb;
import telvano.ikya.android.db.CompanyUploadTypesDb;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.ImageUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GetCompanyInfoModel extends BaseModel {

    /**
     * In-memory company settings, null until loaded from the database or from a server response.
     * init and clear set it back to null, and most setting getters test it before falling back to
     * a SQL query on the company info table.
     */
    DCompanyInfo JsonCompanyInfo;
    /**
     * Alias key to display text, filled by getUiAliasFromDb. A size of one or less is taken to
     * mean the aliases are not loaded yet, so a map holding a single entry is cleared and reloaded
     * from the table.
     */
    LinkedHashMap<String, String> mUiAliases;
    /**
     * Base URL copied from the application right before the company info request URL is built from
     * it.
     */
    String mStringDomain;
    /**
     * Header logo decoded from the stored bytes and scaled; stays null until getLogoFromDb finds a
     * row whose blob decodes.
     */
    Bitmap mLogoBitmap = null;
    /**
     * Result of the last company info parse, holding the parser's operation state and the parsed
     * object.
     */
    JsonParserReturnObject jsonParserReturnObject;
    /**
     * Helper for the main company info table. Its retrieve returns the base object that the other
     * table helpers then fill in, and a null from it means no company is stored.
     */
    private CompanyInfoDb mCompanyInfo;
    private CompanyLeaveTypesDb mCompanyLeaveTypesDb;
    private CompanyPresentTypesDb mCompanyPresentTypesDb;
    private CompanyRejectReasonsDb mCompanyRejectReasonsDb;
    private CompanyOrderTypeDb mCompanyOrderTypeDb;
    private CompanyOutletcategoriesDb mCompanyOutletcategoriesDb;
    private CompanyOutletstagesDb mCompanyOutletstagesDb;
    private CompanyUploadTypesDb mCompanyUploadTypesDb;
    private AutofillOrderDb mAutofillOrderDb;
    private LinkedHashMap<String, String> mOutletCategoriesNameIdHashMap;
    private LinkedHashMap<String, String> mOutletStagesNameIdHashMap;

    /**
     * Not created by init, so this map and mOutletStageIdNameHashmap stay null until their setters
     * assign one.
     */
    private LinkedHashMap<String, String> mOutletCategoriesIdNameHashMap;

    private LinkedHashMap<String, String> mOutletStageIdNameHashmap;
    /**
     * Keyed by order type name with the order type id as value, as filled by getOrderTypes.
     */
    private LinkedHashMap<String, String> mOrderTypeIdNameHashMap;
    /**
     * Three separate preference files, each written with a single key by companyIdCommit,
     * geoTrackLocCommit and geoTrackLocCutoffTimeCommit.
     */
    private SharedPreferences mCompanyIdSharedPref, mTrackGeoLocTimeSharedPref, mTrackGeoLocCutoffTimeSharedPref;
    private CompanyOutletDefinedFieldsDb mCompanyOutletDefinedFieldsDb;



    /**
     * Every table helper shares the same applicationModel. Nothing is read from the database or
     * network here; init leaves the caches empty, so the first getCompanyInfo call does the
     * loading.
     */
    public GetCompanyInfoModel(ApplicationModel applicationModel) {
        super(applicationModel);
        mCompanyInfo = new CompanyInfoDb(applicationModel);
        mCompanyLeaveTypesDb = new CompanyLeaveTypesDb(applicationModel);
        mCompanyPresentTypesDb = new CompanyPresentTypesDb(applicationModel);
        mCompanyRejectReasonsDb = new CompanyRejectReasonsDb(applicationModel);
        mCompanyOrderTypeDb = new CompanyOrderTypeDb(applicationModel);
        mCompanyOutletcategoriesDb = new CompanyOutletcategoriesDb(applicationModel);
        mCompanyOutletstagesDb = new CompanyOutletstagesDb(applicationModel);
        mCompanyUploadTypesDb = new CompanyUploadTypesDb(applicationModel);
        mAutofillOrderDb = new AutofillOrderDb(applicationModel);
        // Opened through the inherited application context; MODE_PRIVATE keeps each file readable
        // only by this app.
        mCompanyIdSharedPref = application.getSharedPreferences("companyId", Context.MODE_PRIVATE);
        mTrackGeoLocTimeSharedPref = application.getSharedPreferences("trackgeolocationtime", Context.MODE_PRIVATE);
        mTrackGeoLocCutoffTimeSharedPref = application.getSharedPreferences("trackingcutofftime", Context.MODE_PRIVATE);
        mCompanyOutletDefinedFieldsDb = new CompanyOutletDefinedFieldsDb(applicationModel);
        init();
    }

    /**
     * Resets the in-memory settings, the logo, and the alias, order type and name-to-id maps, and
     * always returns true. Maps handed in earlier through setters are replaced by new empty ones,
     * so callers holding the old references no longer see updates.
     */
    public boolean init() {
        JsonCompanyInfo = null;
        mLogoBitmap = null;
        mUiAliases = new LinkedHashMap<>();
        mOrderTypeIdNameHashMap = new LinkedHashMap<>();
        mOutletCategoriesNameIdHashMap = new LinkedHashMap<>();
        mOutletStagesNameIdHashMap = new LinkedHashMap<>();

        JsonCompanyInfo = null;
        mLogoBitmap = null;
        return true;
    }

    /**
     * Rebuilds the settings object from the local tables and reports whether a main company row
     * was found.
     */
    public boolean getCompanyInfoFromDb() {
        boolean result = true;
        // A null here means the main table has no company, and the method returns false without
        // touching any of the other tables.
        JsonCompanyInfo = mCompanyInfo.retrieve();
        if (null != JsonCompanyInfo) {
            // Each helper takes the object, adds its own table's part and returns it, so the
            // reassignments form one chain; dropping a step leaves that part unset in memory.
            JsonCompanyInfo = mCompanyPresentTypesDb.retrieve(JsonCompanyInfo);
            JsonCompanyInfo = mCompanyOrderTypeDb.retrieve(JsonCompanyInfo);
            JsonCompanyInfo = mCompanyOutletcategoriesDb.retrieve(JsonCompanyInfo);
            JsonCompanyInfo = mCompanyOutletstagesDb.retrieve(JsonCompanyInfo);
            JsonCompanyInfo = mCompanyUploadTypesDb.retrieve(JsonCompanyInfo);
            JsonCompanyInfo = mAutofillOrderDb.retrieve(JsonCompanyInfo);
            JsonCompanyInfo = mCompanyOutletDefinedFieldsDb.retrieve(JsonCompanyInfo);
            // Alias values come from the alias table, not from JsonCompanyInfo, so they are
            // refreshed here even though leave types are loaded afterwards.
            assignUiAliasValues();
            // Leave types and rejection reasons are loaded only when the leave-type helper's
            // retrieves check returns true for this object.
            if(true == mCompanyLeaveTypesDb.retrieves(JsonCompanyInfo)) {
                JsonCompanyInfo = mCompanyLeaveTypesDb.retrieve(JsonCompanyInfo);
                JsonCompanyInfo = mCompanyRejectReasonsDb.retrieve(JsonCompanyInfo);
            }
        }else {
            result = false;
        }
        return result;
    }

    /**
     * method to retrieve company related data
     * first tries to retrieve from local db
     * <p/>
     * if local db does not have related data, tries to get it from server
     *
     * @return true when company data and logo are already available
     */
    public boolean getCompanyInfo() {
        // Returns true only when both the settings and the logo are available; every other path
        // returns false and reports progress through broadcasts instead. Example: on a fresh
        // install the first call sends the request and returns false; once the response and the
        // logo have been stored, a later call finds both and returns true.
        boolean result = false;
        //Check states for Companyinfo
        if (null == JsonCompanyInfo && !getCompanyInfoFromDb()) {
            // Reached only when memory and database both lack settings; getCompanyInfoFromDb ran
            // only because memory was empty, and a successful load there would have sent control
            // to the logo branches instead.
            OpStates opState = application.ApiStateChecker().getOpstate(Api.GET_COMPANYINFO);
            // A request is sent only when the API has no recorded state, was reset, or last
            // failed; for any other recorded state nothing is sent and the method returns false.
            if (null == opState || OpStates.ZERO_OP_STATE == opState || OpStates.OPERATION_RESULT_FALSE == opState) {

                // Persisted login data is reloaded when the cookie or domain URL is blank, so that
                // the URL and cookie used below are filled in.
                if (null == application.getDomainCookie() || application.getDomainCookie().trim().equalsIgnoreCase("") || application.getDomainUrl().trim().equalsIgnoreCase("")) {
                    applicationModel.getPdaLoginModel().setModelWithPersistantData();
                }

                mStringDomain = application.getDomainUrl();

                ApiExecContainer apiContainer = new ApiExecContainer();
                apiContainer.setHttpMode(HttpMode.GET);
                apiContainer.setResponseType(ResponseType.STRING);
                apiContainer.setStringUrl(mStringDomain + "companies/getinfo");
                // The API enum ties progress and sync status to this request; handleDownloadedData
                // tells the two request kinds apart by response type, STRING here and BYTE_ARRAY
                // for the logo.
                apiContainer.setApiEnum(Api.GET_COMPANYINFO);

                if (null == application.getDomainCookie() || application.getDomainCookie().trim().equalsIgnoreCase("")) {
                    applicationModel.getPdaLoginModel().setModelWithPersistantData();
                }
                apiContainer.setStringCookie(application.getDomainCookie());
                Logg.d("GetCompanyInfo", "Cookie set");
                apiContainer.setStringUserAgent("Android");

                // Listeners see HTTP_PARAMETERS_SET before the network check, so an offline
                // attempt shows that state followed by OPERATION_RESULT_FALSE.
                notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
                if (application.checkNetwork()) {
                    downloadData(apiContainer);
                } else {
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
                }
            }
        } else if (null == mLogoBitmap && !getLogoFromDb()) {
            // Reached when settings are present but no decodable logo is stored; the stored logo
            // was tried by getLogoFromDb before this download is started.
            getLogo();
            // Company info success is broadcast at once while the logo download may still be
            // pending; the logo's own result arrives later under the header-logo key from
            // handleDownloadedData.
            notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
        } else {
            // Both keys report success here because settings and logo are both present, and this
            // is the only path that returns true.
            notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
            notifyHeaderProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
            result = true;
        }
        return result;
    }

    /**
     * Loads the logo from the database on demand and never downloads; returns null when no
     * decodable logo is stored.
     */
    public Bitmap getLogoBitmap() {
        if (null == mLogoBitmap) {
            getLogoFromDb();
        }
        return mLogoBitmap;
    }

    /**
     * Needs a company row because the logo location is read from it; with an empty company table
     * nothing is requested and no progress is broadcast.
     */
    private void getLogo() {
        int count = applicationModel.getTableSize("TelvanoCompanyInfo");
        String path;
        if (count > 0) {
            // Value of the logo_url column from the last row read; it may be empty or null.
            path = getLogoPathFromDb();
            Logg.i("Method to download image", "Download image: " + path);
            ApiExecContainer apiContainer = new ApiExecContainer();
            apiContainer.setHttpMode(HttpMode.GET);
            apiContainer.setResponseType(ResponseType.BYTE_ARRAY);
            apiContainer.setApiEnum(Api.GET_HEADERLOGO);

            Logg.d("GetCompanyModel", "PATH:->" + application.getDomainUrl() + path);
            // absolute urls are used as they are, relative paths are resolved against the domain
            if (null != path && (path.startsWith("http://") || path.startsWith("https://"))) {
                apiContainer.setStringUrl(path);
                Logg.d("GetCompanyInfo", "url:" + path);
            } else {
                apiContainer.setStringUrl(application.getDomainUrl() + path);
                Logg.d("GetCompanyInfo", "url:" + application.getDomainUrl() + path);
            }
            if (null == application.getDomainCookie() || application.getDomainCookie().trim().equalsIgnoreCase("")) {
                applicationModel.getPdaLoginModel().setModelWithPersistantData();
            }
            apiContainer.setStringCookie(application.getDomainCookie());
            Logg.d("GetCompanyInfo", "Cookie set");
            if (application.checkNetwork()) {
                downloadData(apiContainer);
            } else {
                // An offline logo attempt is reported under the company-info key, not the
                // header-logo key.
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
        }
    }

    /**
     * handles part of data after downloading data from server
     *
     * @param apiContainer ApiContainer to track data related to operation
     */
    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {
        // Dispatches on the response type set when the request was built: STRING carries company
        // info, BYTE_ARRAY carries the logo image bytes.
        if (apiContainer.getResponseType() == ResponseType.STRING) {
            stringResponse = apiContainer.getStringResponse();
            Logg.d("HANDLEDOWNLOADEDDATA", "CompanyInfo Response: " + stringResponse);
            stringResponse = apiContainer.getStringResponse();
            if (null != stringResponse) {
                stringResponse = stringResponse.trim();
                // Strips one enclosing pair of brackets when the server wraps the object in an
                // array, so [{"a":1}] becomes {"a":1}. The length test leaves [] untouched, and
                // only the outermost brackets are ever removed.
                if ((null != stringResponse)
                        && (stringResponse.length() > 2) &&
                        (stringResponse.startsWith("[")) &&
                        stringResponse.endsWith("]")) {
                    stringResponse = stringResponse.substring(1,
                            stringResponse.length() - 1);
                    Logg.d("HADNLE", "StrResponse: " + stringResponse);
                }
            }
            notifyProgressUpdate(OpStates.HTTP_RESP_RECIEVED);
            // Stays SYNC_NOT_DONE unless the parsed object is accepted by setJsonCompanyInfo
            // below.
            int syncStatus = SYNC_NOT_DONE;
            try {
                notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET);
                // stringResponse may still be null here when the container held no response; the
                // parser receives both the target class and a fresh instance to fill.
                jsonParserReturnObject = mainJsonParser.ParseData(stringResponse,
                        Api.GET_COMPANYINFO, DCompanyInfo.class,
                        new DCompanyInfo()
                );
                notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);

                OpStates parserOpState = jsonParserReturnObject.getOperationState();
                // Any parser state other than HTTP_RESPONSE_PARSER_FAILED is treated as usable;
                // the sync counts as done only when setJsonCompanyInfo returns true, which needs a
                // non-null object with a company.
                if (parserOpState != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
                    if (setJsonCompanyInfo((DCompanyInfo) jsonParserReturnObject
                            .getDomObject()))
                        syncStatus = SYNC_DONE;

                } else {
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
                }
            } catch (JsonParseException jsone) {
                // Only JsonParseException is caught here; other exceptions thrown while parsing
                // leave this method without a failure broadcast.
                jsone.printStackTrace();
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
            // Sync status is written only on failure; a successful parse does not call
            // updateSyncStatus in this branch.
            if (syncStatus != SYNC_DONE) {
                updateSyncStatus(mApiCommandHashMap.get(Api.GET_COMPANYINFO)
                        , syncStatus);
            }
        } else if (apiContainer.getResponseType() == ResponseType.BYTE_ARRAY) {
            // Logo branch; unlike the company info branch, sync status is always written at the
            // end, done or not.
            byte[] bytes = apiContainer.getByteArrayResponse();
            int syncStatus = SYNC_NOT_DONE;
            if (null != bytes) {
                // The bytes are decoded only to check that they form an image, and the bitmap is
                // recycled at once because just the raw bytes are stored. Bytes that do not decode
                // are not stored, yet syncStatus still becomes SYNC_DONE and success is broadcast.
                Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                if (null != b) {
                    InsertLogoToDb(bytes);
                    b.recycle();
                }

                syncStatus = SYNC_DONE;
                notifyHeaderProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
            } else {
                notifyHeaderProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }

            // Looks up the stored command for the logo API so its sync status reflects this
            // download.
            updateSyncStatus(mApiCommandHashMap.get(Api.GET_HEADERLOGO),
                    syncStatus);
        }
    }

    public DCompanyInfo getJsonCompanyInfo() {
        return JsonCompanyInfo;
    }

    /**
     * @param jsonCompanyInfo method to be called to successfully store objects
     *                        into database
     * @return boolean value if post is successfully stored in database
     */
    public boolean setJsonCompanyInfo(DCompanyInfo jsonCompanyInfo) {
        // Always replaces the in-memory object with the argument, even null, so a rejected
        // response also drops earlier settings from memory. Returns true only when the object and
        // its company are present, after the preferences, main row, aliases and logo request have
        // been handled.
        boolean dataSet = false;
        JsonCompanyInfo = jsonCompanyInfo;
        if ((null == JsonCompanyInfo) || (null == mCompanyInfo)
                || (null == JsonCompanyInfo.getCompany())) {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
        } else {
            // This path needs getSetting to be non-null, as the next two lines and
            // validateDiscountSettings read from it.
            companyIdCommit(JsonCompanyInfo.getCompany().getId());
            geoTrackLocCommit(JsonCompanyInfo.getSetting().getTrackGeoLocationTime());
            geoTrackLocCutoffTimeCommit(JsonCompanyInfo.getSetting().getLocationtrackingcutofftime());
            // Discount flags are normalised before the insert so the stored row and the in-memory
            // object agree.
            JsonCompanyInfo = validateDiscountSettings(JsonCompanyInfo);
            mCompanyInfo.insert(JsonCompanyInfo);
            // Reads aliases through getUiAliasesValue, which reuses an already loaded alias map
            // rather than rereading the table.
            assignUiAliasValues();
            notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
            // Must follow the insert: getLogo only sends a request when the company table has a
            // row, and it reads the logo path from that row.
            getLogo();
            dataSet = true;
        }

        // These child-table inserts run whether or not the object was accepted above; only the
        // autofill insert checks the object and its list for null first.
        if (null != mCompanyLeaveTypesDb) {
            mCompanyLeaveTypesDb.insert(JsonCompanyInfo);
        }

        if (null != mCompanyPresentTypesDb) {
            // The parameter is the same object as the field, because validateDiscountSettings
            // returns the instance it was given.
            mCompanyPresentTypesDb.insert(jsonCompanyInfo);
        }

        if (null != mCompanyRejectReasonsDb) {
            mCompanyRejectReasonsDb.insert(JsonCompanyInfo);
        }

        if (null != mCompanyOrderTypeDb) {
            mCompanyOrderTypeDb.insert(JsonCompanyInfo);
        }

        if (null != mCompanyOutletcategoriesDb) {
            mCompanyOutletcategoriesDb.insert(JsonCompanyInfo);
        }

        if (null != mCompanyOutletstagesDb) {
            mCompanyOutletstagesDb.insert(JsonCompanyInfo);
        }

        if (null != mAutofillOrderDb && null != JsonCompanyInfo &&
                null != JsonCompanyInfo.getAutofillordervalues()) {
            mAutofillOrderDb.insert(JsonCompanyInfo);
        }

        if (null != mCompanyUploadTypesDb) {
            mCompanyUploadTypesDb.insert(JsonCompanyInfo);
        }

        if(null != mCompanyOutletDefinedFieldsDb)
        {
            mCompanyOutletDefinedFieldsDb.insert(JsonCompanyInfo);
        }


        return dataSet;
    }

    /**
     * Server might send order based discount and variable discount true for
     * company, we need to carefully set discount type
     */
    private DCompanyInfo validateDiscountSettings(DCompanyInfo companyInfo) {
        // Makes the discount flags exclusive, with category discount first, then SKU-wise variable
        // discount, then plain variable discount. Example: category "0", SKU-wise "1" and variable
        // "1" leave variable set to "0". The object is changed in place and returned.
        if (companyInfo.getSetting().getApplycategorydiscount().equalsIgnoreCase("1")) {
            companyInfo.getSetting().setApplyvariablediscountskuwise("0");
            companyInfo.getSetting().setApplyvariablediscount("0");
        } else {
            if (companyInfo.getSetting().getApplyvariablediscountskuwise().equalsIgnoreCase("1")) {
                companyInfo.getSetting().setApplyvariablediscount("0");
            }
        }
        return companyInfo;
    }

    public String getLogoPathFromDb() {
        // Returns the logo_url of the last row read, or an empty string when the table has no
        // rows.
        String path = new String();
        String stringQuery = "select logo_url from TelvanoCompanyInfo;";
        Cursor outletcursor = applicationModel.getDbHelper().rawQuery(stringQuery,
                null);
        while (outletcursor.moveToNext()) {
            path = outletcursor.getString(0);
        }
        if (null != outletcursor) {
            // close is repeated until isClosed reports true.
            while (!outletcursor.isClosed()) {
                outletcursor.close();
            }
        }
        return path;
    }

    /**
     * Always reads the database, even when settings are already in memory.
     */
    public String getFbVar() {
        String stringQuery = "select fbvar from TelvanoCompanyInfo;";
        return getStringForSqlQuery(stringQuery);
    }

    /**
     * Returns true when the logo table has any row, even if its blob is empty or does not decode;
     * mLogoBitmap is set only when decoding succeeds, scaled with ImageUtils to a height of 50.
     */
    public boolean getLogoFromDb() {
        boolean ret = false;
        String stringQuery = "select logo_pic from TelvanoLogoPic;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(stringQuery,
                null);
        byte[] data = null;
        if (null != cursor) {
            int num = cursor.getCount();
            if (num > 0) {
                // With several rows, the blob of the last row wins.
                while (cursor.moveToNext()) {
                    ret = true;
                    data = cursor.getBlob(0);
                }
            }
        }
        if (null != cursor) {
            while (!cursor.isClosed()) {
                cursor.close();
            }
        }

        // An empty or missing blob leaves mLogoBitmap unchanged, but the row count already made
        // ret true.
        if (null != data && data.length > 0) {
            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (null != b) {
                mLogoBitmap = ImageUtils.scaleFitToHeight(application, b, 50);
            }
            return ret;
        }
        return ret;
    }

    /**
     * Writes the logo file first, then keeps the logo table at one row by updating every row when
     * any exist and inserting otherwise.
     */
    public void InsertLogoToDb(byte[] logo_pic) {
        addLogoToFile(logo_pic);

        ContentValues cv = new ContentValues();
        int picCount = applicationModel.getTableSize("TelvanoLogoPic");
        cv.put("logo_pic", logo_pic);
        if (picCount > 0) {
            // A null selection makes the update apply to all rows of the table.
            applicationModel.getDbHelper().update("TelvanoLogoPic", cv, null, null);
        } else {
            applicationModel.getDbHelper().insert("TelvanoLogoPic", null, cv);
        }
    }

    /**
     * @return Bitmap for logo to be displayed on login screen
     */
    public Bitmap getlogobitmapForLoginScreen() {
        // Reads the logo file that addLogoToFile writes rather than the table, and scales it to a
        // height of 120; returns null when no file exists.
        Bitmap logobitmap = null;
        File thumbNail = BasicUtil.getFile("logo");
        if (null != thumbNail && thumbNail.exists()) {
            logobitmap = BitmapFactory.decodeFile(thumbNail.getAbsolutePath());
            logobitmap = ImageUtils.scaleFitToHeight(application, logobitmap, 120);
        }
        return logobitmap;
    }

    private void addLogoToFile(byte[] logo_pic) {

        // Any existing file is deleted before the new bytes are written in a single call.
        File logoFile = BasicUtil.getFile("logo");

        if (logoFile.exists()) {
            logoFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(logoFile);
            fos.write(logo_pic);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Write failures are printed and swallowed, so InsertLogoToDb still stores the bytes
            // in the table afterwards.
            e.printStackTrace();
        }

    }

    /**
     * @return flag for oms
     */
    public String getOms() {
        // Reads the oms column from the last row; an empty string when the table has no rows.
        String stringQuery = "select oms from TelvanoCompanyInfo;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(stringQuery,
                null);
        String oms = new String();
        while (cursor.moveToNext()) {
            oms = cursor.getString(0);
        }
        if (null != cursor) {
            while (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return oms;
    }

    /**
     * @return sms flag value
     */
    public boolean isSales() {
        // Reads the sms column; only "1" in any letter case gives true, and every other value,
        // including "0", gives false.
        String Sales = getStringForSqlQuery("select sms from TelvanoCompanyInfo");
        boolean result = false;
        if (Sales.equalsIgnoreCase("1")) {
            result = true;
        } else if (Sales.equalsIgnoreCase("0")) {
            result = false;
        }
        return result;

    }

    /**
     * @return whether different company or not
     */
    private boolean checkCompanyId() {
        // Returns true when the stored company id differs from the user's company id, compared
        // case-insensitively, and false when they match or no stored id exists.
        boolean result = false;
        // The logged-in user's company id is used when it is known. Otherwise the id is read from
        // column 9 of TelvanoUserInfo.
        if ((applicationModel.getGetUserInfoModel().getJsonUserInfo()
                .getUser().getCompany_id()) != null) {
            String companyId = applicationModel.getGetUserInfoModel()
                    .getJsonUserInfo().getUser().getCompany_id();
            String companiesId = "";
            Cursor cursor = applicationModel.getDbHelper().query(
                    "TelvanoCompanyInfo", null, null, null, null,
                    null, null);
            try// From Company ID From CompanyInfo
            {
                // Column 1 of TelvanoCompanyInfo holds the company id, so the table's column order
                // must not change. If there are several rows, the last one wins.
                while (cursor.moveToNext())
                    companiesId = cursor
                            .getString(1);
            } finally {
                cursor.close();
            }

            // check with company id
            if (!companiesId.trim().equalsIgnoreCase("")) {
                if (companiesId.equalsIgnoreCase(companyId)) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                // A blank stored id is never compared; the result stays false and company info is
                // requested through the application's company info model.
                applicationModel.getGetCompanyInfoModel().getCompanyInfo();
            }
        } else {
            // Same steps as the branch above, with the user's id read from the user table; an
            // empty user table leaves it "", which differs from any non-blank stored id, so the
            // result is true.
            String companyId = "";
            String companiesId = "";
            Cursor cursor = applicationModel.getDbHelper().query(
                    "TelvanoUserInfo", null, null, null, null, null,
                    null);
            try {
                while (cursor.moveToNext())
                    companyId
                            = cursor.getString(9);
            } finally {
                cursor.close();
            }

            Cursor cursor1 = applicationModel.getDbHelper().query(
                    "TelvanoCompanyInfo", null, null, null, null,
                    null, null);
            try {
                while (cursor1.moveToNext())
                    companiesId = cursor1
                            .getString(1);
            } finally {
                cursor1.close();
            }
            // check with company id
            if (!companiesId.trim().equalsIgnoreCase("")) {
                if (companiesId.equalsIgnoreCase(companyId)) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                applicationModel.getGetCompanyInfoModel().getCompanyInfo();
            }
        }
        return result;
    }

    /**
     * @return whether company is same or not
     */
    public boolean sameCompanyCheck() {
        // True only when the company table has rows and checkCompanyId finds the same id; an empty
        // table returns false. Example: stored id 12 and user id 12 make checkCompanyId return
        // false, so this returns true. getCompanyInfo runs afterwards on every call, whatever the
        // check found.
        boolean ret = false;
        int CompanyInfoSize = applicationModel
                .getTableSize("TelvanoCompanyInfo");
        if (CompanyInfoSize > 0) {
            boolean companyId = checkCompanyId();
            if (!companyId) {
                ret = true;
            }

        }
        // update for latest logo
        getCompanyInfo();
        return ret;

    }

    /**
     * method to notify company info progress to the application
     */
    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        // All company-info progress goes out through SendMajorUpdateIntent under GET_COMPANYINFO,
        // with 0 as the last argument.
        application.SendMajorUpdateIntent(
                Api.GET_COMPANYINFO, opStates, 0);
    }


    /**
     * method to notify header logo progress to the application
     */
    public void notifyHeaderProgressUpdate(OpStates opStates) {
        // Same broadcast as notifyProgressUpdate but under GET_HEADERLOGO, so listeners can track
        // the logo separately from the settings.
        application.SendMajorUpdateIntent(
                Api.GET_HEADERLOGO, opStates, 0);
    }

    /**
     * These BaseModel hooks do nothing here, and the ones with a return type return null; parsing
     * and storage for this model happen in handleDownloadedData and setJsonCompanyInfo.
     */
    @Override
    public void defnParseData(ApiExecContainer apiContainer) {

    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    /**
     * Empties the company tables and the helper-owned tables, drops the in-memory settings and
     * logo, and resets both API states, so the next getCompanyInfo finds nothing and sends a new
     * request. mUiAliases is not emptied, so aliases loaded earlier keep being used until init
     * runs.
     */
    public void clear() {
        applicationModel.clearTable("TelvanoCompanyInfo");
        applicationModel.clearTable("TelvanoLeaveTypes");
        applicationModel.clearTable("TelvanoPresentTypes");
        applicationModel.clearTable("TelvanoLogoPic");
        applicationModel.clearTable("TelvanoCompanyInfoUiAliases");
        applicationModel.clearTable("TelvanoRejectionReason");
        applicationModel.clearTable("TelvanoOutletDefinedFields");
        mCompanyOutletcategoriesDb.clear();
        mCompanyOutletstagesDb.clear();
        mCompanyUploadTypesDb.clear();
        mAutofillOrderDb.clear();
        JsonCompanyInfo = null;
        mLogoBitmap = null;
        notifyProgressUpdate(OpStates.ZERO_OP_STATE);
        notifyHeaderProgressUpdate(OpStates.ZERO_OP_STATE);
        // Setting the stored state back to ZERO_OP_STATE is what lets getCompanyInfo send again;
        // the broadcasts above only inform listeners.
        application.ApiStateChecker().setApiForIntent(Api.GET_COMPANYINFO, OpStates.ZERO_OP_STATE);
        application.ApiStateChecker().setApiForIntent(Api.GET_HEADERLOGO, OpStates.ZERO_OP_STATE);
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {

    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

    /**
     * The two-argument overload does nothing; progress in this class goes through the one-argument
     * version.
     */
    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {

    }

    /**
     * Reads the database only, never the in-memory settings.
     */
    public String getapplyvariablediscount() {
        String stringQuery = "select applyvariablediscount from TelvanoCompanyInfo;";

        return getStringForSqlQuery(stringQuery);
    }

    /**
     * "zero" is the result when nothing is in memory and the table is empty; getshowStockOrderSkus
     * tests for "1" or "2", so it matches neither.
     */
    public String getqtyincases() {
        String qtyincases = "zero";
        if (null != JsonCompanyInfo) {
            qtyincases = JsonCompanyInfo.getSetting().getQtyincases();
        } else {
            // The row count is checked first so an empty table returns the default instead of
            // running the query.
            int count = getIntForSqlQuery("select count(*) from TelvanoCompanyInfo;");
            if (count > 0) {
                String stringQuery = "select qtyincases from TelvanoCompanyInfo;";

                qtyincases = getStringForSqlQuery(stringQuery);
            }
        }
        return qtyincases;
    }

    /**
     * Empty string by default; the compstock column is read only when settings are not in memory
     * and the table has rows.
     */
    public String getcompStock() {
        String compstk = "";
        if (null != JsonCompanyInfo) {
            compstk = JsonCompanyInfo.getSetting().getCompstk();
        } else {
            int count = getIntForSqlQuery("select count(*) from TelvanoCompanyInfo;");
            if (count > 0) {
                String stringQuery = "select compstock from TelvanoCompanyInfo;";
                compstk = getStringForSqlQuery(stringQuery);
            }
        }
        return compstk;
    }

    /**
     * Default "0" when nothing is in memory and the table has no rows.
     */
    public String getstockwithordersale() {
        String showstockwithordersale = "0";
        if (null != JsonCompanyInfo) {
            showstockwithordersale = JsonCompanyInfo.getSetting()
                    .getShowstockwithordersale();
        } else {
            int count = getIntForSqlQuery("select count(*) from TelvanoCompanyInfo;");
            if (count > 0) {
                String stringQuery = "select showstockwithordersale from TelvanoCompanyInfo;";
                showstockwithordersale = getStringForSqlQuery(stringQuery);
            }
        }
        return showstockwithordersale;
    }

    /**
     * "1" in any letter case means enabled, from memory or from the isordercustomized column; with
     * nothing in memory and an empty table the result is false.
     */
    public boolean isOrderFormCustomized() {
        boolean isEnabled = false;
        if (null != JsonCompanyInfo) {
            if (JsonCompanyInfo.getSetting().getIsordercustomized().equalsIgnoreCase("1")) {
                isEnabled = true;
            } else {
                isEnabled = false;
            }
        } else {
            int count = getIntForSqlQuery("select count(*) from TelvanoCompanyInfo;");
            if (count > 0) {
                String stringQuery = "select isordercustomized from TelvanoCompanyInfo;";
                if (getStringForSqlQuery(stringQuery).equalsIgnoreCase("1")) {
                    isEnabled = true;
                } else {
                    isEnabled = false;
                }
            }
        }
        return isEnabled;
    }

    /**
     * Same pattern as isOrderFormCustomized, for the ispaymentcustomized setting.
     */
    public boolean isPaymentFormCustomized() {
        boolean isEnabled = false;
        if (null != JsonCompanyInfo) {
            if (JsonCompanyInfo.getSetting().getIspaymentcustomized().equalsIgnoreCase("1")) {
                isEnabled = true;
            } else {
                isEnabled = false;
            }
        } else {
            int count = getIntForSqlQuery("select count(*) from TelvanoCompanyInfo;");
            if (count > 0) {
                String stringQuery = "select ispaymentcustomized from TelvanoCompanyInfo;";
                if (getStringForSqlQuery(stringQuery).equalsIgnoreCase("1")) {
                    isEnabled = true;
                } else {
                    isEnabled = false;
                }
            }
        }
        return isEnabled;
    }

    /**
     * Same result as isSchemesApplicable for "1"; in the database branch a null value leaves the
     * default false.
     */
    public boolean isAppySchemeSet() {
        boolean isEnabled = false;
        if (null != JsonCompanyInfo) {
            if (JsonCompanyInfo.getSetting().getApplyscheme().equalsIgnoreCase("1")) {
                isEnabled = true;
            } else {
                isEnabled = false;
            }
        } else {
            String applyscheme = getStringForSqlQuery("select applyscheme from TelvanoCompanyInfo");
            if (null != applyscheme) {
                if (applyscheme.equalsIgnoreCase("1")) {
                    isEnabled = true;
                } else {
                    isEnabled = false;
                }
            }
        }
        return isEnabled;
    }

    /**
     * Reads the id from the in-memory company when loaded, otherwise from the company_id column;
     * isCompany and the fixed-id checks compare against this value.
     */
    public String getCompanyId() {
        String companyId = "";

        if (null != JsonCompanyInfo) {
            companyId = JsonCompanyInfo.getCompany().getId();
        } else {
            companyId = getStringForSqlQuery("select company_id from TelvanoCompanyInfo");
        }

        return companyId;
    }

    /**
     * The database branch compares with case-sensitive equals while the memory branch ignores
     * case; for "1" both agree.
     */
    public boolean isAutoApproveAttendance() {
        boolean isEnabled = false;
        if (null != JsonCompanyInfo) {
            if (JsonCompanyInfo.getSetting().getAutoapproveattendance().equalsIgnoreCase("1")) {
                isEnabled = true;
            } else {
                isEnabled = false;
            }
        } else {
            String autoapproveattendance = getStringForSqlQuery("select autoapproveattendance from TelvanoCompanyInfo");
            if (null != autoapproveattendance) {
                if (autoapproveattendance.equals("1")) {
                    isEnabled = true;
                } else {
                    isEnabled = false;
                }
            }
        }

        return isEnabled;
    }

    public LinkedHashMap<String, String> getUiAliases() {
        return mUiAliases;
    }

    /**
     * The replacement map also sets the cache rule: one with more than one entry is returned as is
     * by getUiAliasFromDb, without reading the table.
     */
    public void setUiAliases(LinkedHashMap<String, String> mUiAliases) {
        this.mUiAliases = mUiAliases;
    }

    public boolean isMarkReporteeAttendance() {
        boolean isEnabled = false;
        if (null != JsonCompanyInfo) {
            if (JsonCompanyInfo.getSetting().getMarkreporteeattendance().equalsIgnoreCase("1")) {
                isEnabled = true;
            } else {
                isEnabled = false;
            }
        } else {
            String markreporteeattendance = getStringForSqlQuery("select markreporteeattendance from TelvanoCompanyInfo");
            if (null != markreporteeattendance) {
                if (markreporteeattendance.equals("1")) {
                    isEnabled = true;
                } else {
                    isEnabled = false;
                }
            }
        }

        return isEnabled;
    }

    /**
     * Returns the cached map when it has more than one entry; otherwise clears it and reloads it
     * from the alias table. If the table is empty the map stays empty, so every later call queries
     * again.
     */
    public LinkedHashMap<String, String> getUiAliasFromDb() {
        if (getUiAliases().size() > 1) {
            return getUiAliases();
        } else {
            mUiAliases.clear();
            String stringQuery = "select * from TelvanoCompanyInfoUiAliases;";
            Cursor cursor = applicationModel.getDbHelper().rawQuery(
                    stringQuery, null);
            if (null != cursor) {
                // Columns 0 to 51 are read by position, so the alias table's column order must
                // stay fixed; with several rows each overwrites the same keys and the last row
                // wins.
                while (cursor.moveToNext()) {
                    String id = cursor
                            .getString(0);
                    mUiAliases.put("id", id);
                    String ZONE = cursor
                            .getString(1);
                    mUiAliases.put("ZONE", ZONE);
                    String WAREHOUSE = cursor
                            .getString(2);
                    mUiAliases.put("WAREHOUSE", WAREHOUSE);
                    String AREA = cursor
                            .getString(3);
                    mUiAliases.put("AREA", AREA);
                    String DISTRIBUTOR = cursor
                            .getString(4);
                    mUiAliases.put("DISTRIBUTOR", DISTRIBUTOR);
                    String ADMIN = cursor
                            .getString(5);
                    mUiAliases.put("ADMIN", ADMIN);
                    String ZONE_MANAGER = cursor
                            .getString(6);
                    mUiAliases.put("ZONE_MANAGER", ZONE_MANAGER);
                    String SALES_MANAGER = cursor
                            .getString(7);
                    mUiAliases.put("SALES_MANAGER", SALES_MANAGER);
                    String WAREHOUSE_MANAGER = cursor
                            .getString(8);
                    mUiAliases.put("WAREHOUSE_MANAGER", WAREHOUSE_MANAGER);
                    String DISTRIBUTOR_MANAGER = cursor
                            .getString(9);
                    mUiAliases.put("DISTRIBUTOR_MANAGER", DISTRIBUTOR_MANAGER);
                    String DISTRIBUTOR_SALES_MANAGER = cursor
                            .getString(10);
                    mUiAliases.put("DISTRIBUTOR_SALES_MANAGER", DISTRIBUTOR_SALES_MANAGER);
                    String SALESMAN = cursor
                            .getString(11);
                    mUiAliases.put("SALESMAN", SALESMAN);
                    String DISTRIBUTOR_SALESMAN = cursor
                            .getString(12);
                    mUiAliases.put("DISTRIBUTOR_SALESMAN", DISTRIBUTOR_SALESMAN);
                    String REPORT_ADMIN = cursor
                            .getString(13);
                    mUiAliases.put("REPORT_ADMIN", REPORT_ADMIN);
                    String EXECUTION_AUDITOR = cursor
                            .getString(14);
                    mUiAliases.put("EXECUTION_AUDITOR", EXECUTION_AUDITOR);
                    String INVENTORY_MANAGER = cursor
                            .getString(15);
                    mUiAliases.put("INVENTORY_MANAGER",
                            INVENTORY_MANAGER);
                    String KEYCUSTOMER = cursor
                            .getString(16);
                    mUiAliases.put("KEYCUSTOMER", KEYCUSTOMER);
                    String ORDER = cursor
                            .getString(17);
                    mUiAliases.put("ORDER", ORDER);
                    String OUTLET = cursor
                            .getString(18);
                    mUiAliases.put("OUTLET", OUTLET);
                    String POP = cursor
                            .getString(19);
                    mUiAliases.put("POP", POP);
                    String SALE = cursor
                            .getString(20);
                    mUiAliases.put("SALE", SALE);
                    String CASES = cursor
                            .getString(21);
                    mUiAliases.put("CASES", CASES);
                    String ADD_COMMENT = cursor
                            .getString(22);
                    mUiAliases.put("ADD_COMMENT", ADD_COMMENT);
                    String MY_INFO = cursor
                            .getString(23);
                    mUiAliases.put("MY_INFO", MY_INFO);
                    String COLLATERAL = cursor
                            .getString(24);
                    mUiAliases.put("COLLATERAL", COLLATERAL);
                    String END_OF_DAY = cursor
                            .getString(25);
                    mUiAliases.put("END_OF_DAY", END_OF_DAY);
                    String ADD_CLAIM = cursor
                            .getString(26);
                    mUiAliases.put("ADD_CLAIM", ADD_CLAIM);
                    String MY_CLAIM = cursor
                            .getString(27);
                    mUiAliases.put("MY_CLAIM", MY_CLAIM);
                    String CLAIM_APPROVAL = cursor
                            .getString(28);
                    mUiAliases.put("CLAIM_APPROVAL", CLAIM_APPROVAL);
                    String GENERIC_FORM = cursor
                            .getString(29);
                    mUiAliases.put("GENERIC_FORM", GENERIC_FORM);
                    String STOCK_AT_WAREHOUSE = cursor
                            .getString(30);
                    mUiAliases.put("STOCK_AT_WAREHOUSE", STOCK_AT_WAREHOUSE);
                    String OPEN_BIDS = cursor
                            .getString(31);
                    mUiAliases.put("OPEN_BIDS", OPEN_BIDS);
                    String BID_HISTORY = cursor
                            .getString(32);
                    mUiAliases.put("BID_HISTORY", BID_HISTORY);
                    String REPRINT = cursor
                            .getString(33);
                    mUiAliases.put("REPRINT", REPRINT);
                    String ATTENDANCE_LIST = cursor
                            .getString(34);
                    mUiAliases.put("ATTENDANCE_LIST", ATTENDANCE_LIST);
                    String AGEING_REPORT = cursor
                            .getString(35);
                    mUiAliases.put("AGEING_REPORT", AGEING_REPORT);
                    String STOCK = cursor
                            .getString(36);
                    mUiAliases.put("STOCK", STOCK);
                    String SALE_RETURN = cursor
                            .getString(37);
                    mUiAliases.put("SALE_RETURN", SALE_RETURN);
                    String ACTIVITY_FORM = cursor
                            .getString(38);
                    mUiAliases.put("ACTIVITY_FORM", ACTIVITY_FORM);
                    String PICTURE = cursor
                            .getString(39);
                    mUiAliases.put("PICTURE", PICTURE);
                    String COLLECTION = cursor
                            .getString(40);
                    mUiAliases.put("COLLECTION", COLLECTION);
                    String ADD_ACTIVITY = cursor
                            .getString(41);
                    mUiAliases.put("ADD_ACTIVITY", ADD_ACTIVITY);
                    // From here the map keys do not follow the local variable names, for example
                    // existingOrder goes under ASSET_EXISTS; readers must ask for these exact
                    // keys.
                    String ordermore = cursor.getString(42);
                    mUiAliases.put("ORDER_MORE", ordermore);

                    String salemore = cursor.getString(43);
                    mUiAliases.put("SALE_MORE", salemore);

                    String addSale = cursor.getString(44);
                    mUiAliases.put("ADD_SALE", addSale);

                    String addorder = cursor.getString(45);
                    mUiAliases.put("ADD_ORDER", addorder);

                    String vas = cursor.getString(46);
                    mUiAliases.put("VALUE_ADDED_STOCK", vas);

                    String orderFulfillment = cursor.getString(47);
                    mUiAliases.put("ORDER_FULFILLMENT", orderFulfillment);

                    String assetOrder = cursor.getString(48);
                    mUiAliases.put("ASSET_ORDER", assetOrder);

                    String existingOrder = cursor.getString(49);
                    mUiAliases.put("ASSET_EXISTS", existingOrder);

                    String outletcategory = cursor.getString(50);
                    mUiAliases.put("OUTLET_CATEGORY", outletcategory);

                    String outlettype = cursor.getString(51);
                    mUiAliases.put("OUTLET_TYPE", outlettype);

                    // These two are looked up by column name, so only their presence in the table
                    // matters, not their position.
                    String stockHeading = cursor.getString(cursor.getColumnIndex(UiAliases.STOCK_HEADING));
                    mUiAliases.put(UiAliases.STOCK_HEADING, stockHeading);

                    String beat = cursor.getString(cursor.getColumnIndex(UiAliases.BEAT));
                    mUiAliases.put(UiAliases.BEAT, beat);

                }
            }
            return mUiAliases;
        }
    }

    /**
     * Loads aliases on demand when at most one entry is cached; a missing key, a null text or a
     * blank text all take the fallback below.
     */
    public String getUiAliasesValue(String fieldName) {
        String value = "";
        if (mUiAliases.size() <= 1) {
            getUiAliasFromDb();
        }
        if (mUiAliases.containsKey(fieldName)) {

            value = mUiAliases.get(fieldName);

        }
        if (null == value || value.trim().equalsIgnoreCase("")) {
            // fall back to the key itself, capitalized
            value = fieldName.toLowerCase();
            // Only the first letter is upper-cased and the rest lower-cased, so ADD_COMMENT
            // becomes Add_comment; fieldName must be non-empty for the substring calls.
            value = value.substring(0, 1).toUpperCase()
                    + value.substring(1);
        }
        return value;
    }

    /**
     * In-memory "1" means true; when settings are not loaded the idealorder column decides, and
     * anything but "1" gives false.
     */
    public boolean IsIdealOrder() {
        String stringQuery = "select idealorder from TelvanoCompanyInfo ;";
        boolean IsIdealOrderValue = false;
        if (null != JsonCompanyInfo) {
            if (JsonCompanyInfo.getSetting().getIdealorder().equalsIgnoreCase("1")) {
                IsIdealOrderValue = true;
            } else {
                IsIdealOrderValue = false;

            }
        } else {
            String value = getStringForSqlQuery(stringQuery);
            if (value
                    .equalsIgnoreCase("1")) {
                IsIdealOrderValue = true;
            }
        }
        return IsIdealOrderValue;
    }

    /**
     * True when the current company id equals one fixed id constant, compared case-insensitively;
     * the same logic as isCompany, written out.
     */
    public boolean isVishalNatural(){
        boolean isVishal = false;
        String companyId = getCompanyId();
        if (null != companyId && companyId.equalsIgnoreCase(Constant.VISHAL_NATURALS_COMPANY_ID)) {
            isVishal = true;
        }
        return isVishal;
    }

    /**
     * Parsed from the in-memory setting only, with 0 when settings are not loaded; the value is a
     * bit set read by the two methods below.
     */
    public int getPricePerUnitVisible() {
        int priceperunit = 0;

        if (null != JsonCompanyInfo) {
            priceperunit = NumberUtils.parseInt(JsonCompanyInfo.getSetting().getPriceperunit());
        }

        return priceperunit;
    }

    public boolean isPricePerUnitVisible() {
        boolean isPricePerUnitVisible = false;

        // Bit 0, value 1: a setting of 3 turns on both this flag and the MRP flag, while 2 turns
        // on only the MRP flag.
        if (0 != (getPricePerUnitVisible() & 1)) {
            isPricePerUnitVisible = true;
        }

        return isPricePerUnitVisible;
    }

    public boolean isMrpPerUnitVisible() {
        boolean isMrpPerUnitVisible = false;

        // Bit 1, value 2: a setting of 1 leaves this off, 2 or 3 turn it on.
        if (0 != (getPricePerUnitVisible() & 2)) {
            isMrpPerUnitVisible = true;
        }

        return isMrpPerUnitVisible;
    }

    /**
     * Returns the outletloc setting as text, from memory or, when not loaded, from the table.
     */
    public String getoutletLoc() {
        String outletloc = "";
        if (null != JsonCompanyInfo)
        {
            outletloc = JsonCompanyInfo.getSetting().getOutletloc();
        }
        else
        {
            outletloc = getStringForSqlQuery("select outletloc from TelvanoCompanyInfo;");
        }
        return outletloc;
    }

    /**
     * Each of these wrappers asks isCompany about one fixed id constant.
     */
    public boolean isIDS(){
        return isCompany(Constant.IDS_COMPANY_ID);
    }

    public boolean isParleAgro(){
        return isCompany(Constant.PARLE_AGRO_COMPANY_ID);
    }

    public boolean isInstiParle(){
        return isCompany(Constant.INSTI_PARLE_COMPANY_ID);
    }

    public boolean isHorecaParle(){
        return isCompany(Constant.HORECA_PARLE_COMPANY_ID);
    }

    public boolean isMars(){
        return isCompany(Constant.MARS_COMPANY_ID);
    }

    public boolean isHokeypokey(){
        return isCompany(Constant.HOKEYPOKEY_COMPANY_ID);
    }

    /**
     * Case-insensitive match against getCompanyId, which queries the table on every call while
     * settings are not in memory.
     */
    public boolean isCompany(String compareCompanyId){
        boolean isSameCompanyId = false;
        String companyId = getCompanyId();
        if(null != companyId && companyId.equalsIgnoreCase(compareCompanyId)){
            isSameCompanyId = true;
        }
        return isSameCompanyId;
    }

    /**
     * In-memory "1" means true; otherwise, when not loaded, the forcenrotlt column decides.
     */
    public boolean isForcedNearestOutlets() {
        boolean isForcedNearestOutlets = false;
        if (null != JsonCompanyInfo)
        {
            if(JsonCompanyInfo.getSetting().getForcenrotlt().equalsIgnoreCase("1"))
            {
                isForcedNearestOutlets = true;
            }
            else
            {
                isForcedNearestOutlets = false;
            }
        }
        else
        {
            String competitorstak = getStringForSqlQuery("select forcenrotlt from TelvanoCompanyInfo");
            isForcedNearestOutlets = competitorstak.equalsIgnoreCase("1");
        }
        return isForcedNearestOutlets;
    }

    /**
     * In-memory "1" means true; in the table branch a null value keeps the default false.
     */
    public boolean isCompetitorStock() {
        boolean isCompetitorStock = false;
        if (null != JsonCompanyInfo)
        {
            if(JsonCompanyInfo.getSetting().getCompstk().equalsIgnoreCase("1"))
            {
                isCompetitorStock = true;
            }
            else
            {
                isCompetitorStock = false;
            }
        }
        else
        {
            String competitorstak = getStringForSqlQuery("select compstk from TelvanoCompanyInfo");
            if (null != competitorstak)
            {
                if (competitorstak.equals("1"))
                {
                    isCompetitorStock = true;
                }
                else
                {
                    isCompetitorStock = false;
                }
            }
        }
        return isCompetitorStock;
    }

    /**
     * Empty string by default; the valaddstk column is read only when the table has rows.
     */
    public String getValAddStk() {
        String valaddstk = "";
        if (null != JsonCompanyInfo) {
            valaddstk = JsonCompanyInfo.getSetting().getValaddstk();
        } else {
            int count = getIntForSqlQuery("select count(*) from TelvanoCompanyInfo;");
            if (count > 0) {
                String stringQuery = "select valaddstk from TelvanoCompanyInfo;";
                valaddstk = getStringForSqlQuery(stringQuery);
            }
        }
        return valaddstk;
    }


    public boolean isVariableDiscount() {

        String applyVariableDiscount = "";
        // Starts as true. When reading from the db, the stored value decides, and only a null
        // leaves it true.
        boolean isVariableDiscount = true;
        if (null != JsonCompanyInfo) {
            // validateDiscountSettings sets this to "0" whenever category or SKU-wise discount is
            // on, before the row is stored.
            applyVariableDiscount = JsonCompanyInfo.getSetting().getApplyvariablediscount();
            if (applyVariableDiscount.equalsIgnoreCase("1")) {
                isVariableDiscount = true;
            } else {
                isVariableDiscount = false;
            }
        } else {
            applyVariableDiscount = getStringForSqlQuery("select applyvariablediscount from TelvanoCompanyInfo ;");
            if (null != applyVariableDiscount) {
                isVariableDiscount = applyVariableDiscount.equalsIgnoreCase("1");
            }
        }
        return isVariableDiscount;
    }

    /**
     * Returns false by default; "1" in memory or in the applyscheme column gives true.
     */
    public boolean isSchemesApplicable() {
        boolean isSchemesApplicable = false;
        if (null != JsonCompanyInfo) {
            if (JsonCompanyInfo.getSetting().getApplyscheme().equalsIgnoreCase("1")) {
                isSchemesApplicable = true;
            }
        } else {
            if (getStringForSqlQuery("select applyscheme from TelvanoCompanyInfo ;").equalsIgnoreCase("1")) {
                isSchemesApplicable = true;
            }
        }
        return isSchemesApplicable;
    }

    /**
     * SKU-wise discount is off by default; validateDiscountSettings clears it whenever category
     * discount is on, before the row is stored.
     */
    public boolean isSkuwiseDiscount() {
        boolean isSkuwiseDiscount = false;
        if (null != JsonCompanyInfo)
        {
            if (JsonCompanyInfo.getSetting().getApplyvariablediscountskuwise().equalsIgnoreCase("1"))
            {
                isSkuwiseDiscount = true;
            }
        }
        else
        {
            String applyDiscountOnTotal = getStringForSqlQuery("select applyvariablediscountskuwise from TelvanoCompanyInfo ;");
            if (null != applyDiscountOnTotal)
            {
                if (applyDiscountOnTotal.equalsIgnoreCase("1"))
                {
                    isSkuwiseDiscount = true;
                }
            }
        }
        return isSkuwiseDiscount;
    }

    public boolean isCategoryDiscount() {
        // Starts as true. When reading from the db, a null value leaves that default in
        // place.
        boolean isCategoryDiscount = true;
        if (null != JsonCompanyInfo)
        {
            // validateDiscountSettings never changes this flag, so when it is "1" both variable
            // discount flags are already "0".
            if (JsonCompanyInfo.getSetting().getApplycategorydiscount().equalsIgnoreCase("1"))
            {
                isCategoryDiscount = true;
            }
            else
            {
                isCategoryDiscount = false;
            }
        }
        else
        {
            String applyDiscountOnTotal = getStringForSqlQuery("select applycategorydiscount from TelvanoCompanyInfo ;");
            if (null != applyDiscountOnTotal)
            {
                isCategoryDiscount = applyDiscountOnTotal.equalsIgnoreCase("1");
            }
        }
        return isCategoryDiscount;
    }

    /**
     * Loads settings from the database when memory is empty, then reports whether any order types
     * exist; settings must be stored, since the count is read from JsonCompanyInfo.
     */
    public boolean isOrderTypePresent() {

        if (null == JsonCompanyInfo) {
            getCompanyInfoFromDb();
        }

        int count = JsonCompanyInfo.getOrdertypes().size();
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when settings are not loaded, without trying the database. Otherwise rebuilds
     * the name-to-id map and returns the names in list order.
     */
    public List<String> getOrderTypes() {
        List<String> orderTypeNameList = null;
        if (null == JsonCompanyInfo) {
            return orderTypeNameList;
        }

        // Cleared first so ids from an earlier call cannot linger in the shared map.
        mOrderTypeIdNameHashMap.clear();
        orderTypeNameList = new ArrayList<String>();

        List<DOrdertypes> orderTypes = JsonCompanyInfo.getOrdertypes();
        for (int i = 0; i < orderTypes.size(); i++) {
            String orderTypeName = orderTypes.get(i).getOrdertype().getName();
            String orderTypeId = orderTypes.get(i).getOrdertype().getId();
            // A repeated name appears twice in the list, but the map keeps only the id of the
            // later entry.
            mOrderTypeIdNameHashMap.put(orderTypeName, orderTypeId);
            orderTypeNameList.add(orderTypeName);
        }

        return orderTypeNameList;
    }

    public LinkedHashMap<String, String> getOrderTypeIdNameHashMap() {
        return mOrderTypeIdNameHashMap;
    }

    public void setOrderTypeIdNameHashMap(LinkedHashMap<String, String> mOrderTypeNameIdHashMap) {
        this.mOrderTypeIdNameHashMap = mOrderTypeNameIdHashMap;
    }

    /**
     * Looks up an image only when settings are loaded; the transaction id is bound as a query
     * parameter, and with several matches the last row's image is returned, null when none match.
     */
    public byte[] getOrderRetailerPic(String transactionId) {
        byte[] data = null;
        if (null != JsonCompanyInfo) {
            String stringQuery = "select * from TelvanoOrderRetailerPic where transaction_id=?;";
            Cursor newcursor = applicationModel.getDbHelper().rawQuery(stringQuery,
                    new String[]{String.valueOf(transactionId)});
            if (null != newcursor) {
                while (newcursor.moveToNext()) {
                    data = newcursor.getBlob(newcursor
                            .getColumnIndex("image"));
                }

                while (!newcursor.isClosed()) {
                    newcursor.close();
                }

            }
        }else {
            data = null;
        }
        return data;
    }

    /**
     * True only when stock-with-order-sale is "1", qtyincases is "1" or "2", and fbvar, valaddstk
     * and the competitor stock value are all "0". Example: "1", "2", "0", "0", "0" gives true,
     * while qtyincases "zero" gives false.
     */
    public boolean getshowStockOrderSkus() {
        boolean resutl = false;
        String variantView = getFbVar();

        String qtyinCases = getqtyincases();
        String valaddStock = getValAddStk();
        String compeStock = getcompStock();
        String stockorderSale = getstockwithordersale();

        if (stockorderSale.equalsIgnoreCase("1")) {
            if (qtyinCases.equalsIgnoreCase("1") || qtyinCases.equalsIgnoreCase("2")) {
                if (variantView.equalsIgnoreCase("0") &&
                        valaddStock.equalsIgnoreCase("0") &&
                        compeStock.equalsIgnoreCase("0")) {
                    resutl = true;
                }
            }
        }

        return resutl;
    }

    /**
     * Same fixed-id check as isCompany, against another id constant.
     */
    public boolean isOxyrich() {
        boolean isOxyrich = false;
        String companyId = getCompanyId();
        if (null != companyId && companyId.equalsIgnoreCase(Constant.OXYRICH_COMPANY_ID)) {
            isOxyrich = true;
        }
        return isOxyrich;
    }

    /**
     * In-memory "1" or "0" decides at once; a null or any other value falls through to the table,
     * where "0" or "1" decides, and everything else gives false. Example: in-memory "2" with a
     * stored "1" gives true.
     */
    public boolean isColorCodingApplicable() {
        boolean result = true;
        if (null != JsonCompanyInfo) {
            String val = JsonCompanyInfo.getSetting().getPaymentwisecolor();
            if (null != val) {
                if (val.equalsIgnoreCase("1")) {
                    return result;
                }
                if (val.equalsIgnoreCase("0")) {
                    return false;
                }
            }
        }
        // fall back to the stored value when the in-memory setting is missing or unknown
        int count = getIntForSqlQuery("select count(*) from TelvanoCompanyInfo;");
        if (count > 0) {
            String value = getStringForSqlQuery("select paymentwisecolor from TelvanoCompanyInfo;");
            if (value.equalsIgnoreCase("0")) {
                return false;
            }
            if (value.equalsIgnoreCase("1")) {
                return result;
            }
        }

        return false;
    }

    /**
     * Reads the services setting: "1" gives true and anything else false, from memory or from the
     * table.
     */
    public boolean isBajaAutoCenter() {
        boolean result = false;
        if (null != JsonCompanyInfo) {
            String value = JsonCompanyInfo.getSetting().getServices();
            if (value.equalsIgnoreCase("1")) {
                result = true;
            } else {
                result = false;
            }
        } else {
            String value = getStringForSqlQuery("select services from TelvanoCompanyInfo;");
            if (value.equalsIgnoreCase("1")) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    public LinkedHashMap<String, String> getOutletCategoriesNameIdHashMap() {
        return mOutletCategoriesNameIdHashMap;
    }

    public void setOutletCategoriesNameIdHashMap(
            LinkedHashMap<String, String> outletCategoriesHashMap) {
        this.mOutletCategoriesNameIdHashMap = outletCategoriesHashMap;
    }

    public LinkedHashMap<String, String> getOutletStagesNameIdHashMap() {
        return mOutletStagesNameIdHashMap;
    }

    public void setOutletStagesNameIdHashMap(LinkedHashMap<String, String> outletStagesHashMap) {
        this.mOutletStagesNameIdHashMap = outletStagesHashMap;
    }

    /**
     * Stays null until setOutletCategoriesIdNameHashMap is called; init does not create it.
     */
    public LinkedHashMap<String, String> getOutletCategoriesIdNameHashMap() {
        return mOutletCategoriesIdNameHashMap;
    }

    public void setOutletCategoriesIdNameHashMap(
            LinkedHashMap<String, String> outletCategoriesIdNameHashMap) {
        this.mOutletCategoriesIdNameHashMap = outletCategoriesIdNameHashMap;
    }

    /**
     * Stays null until setOutletStageIdNameHashmap is called; init does not create it.
     */
    public LinkedHashMap<String, String> getOutletStageIdNameHashmap() {
        return mOutletStageIdNameHashmap;
    }

    public void setOutletStageIdNameHashmap(
            LinkedHashMap<String, String> outletStageIdNameHashmap) {
        this.mOutletStageIdNameHashmap = outletStageIdNameHashmap;
    }

    /**
     * String.valueOf turns a null type into the text null before quoting; a type such as a'b is
     * sent as 'a''b'.
     */
    public String getUploadTypeId(String uploadType) {
        String id = null;
        // quotes are doubled so the value stays inside the SQL literal
        String sqlQuery = "select id from TelvanoUploadTypes where uploadtype='"
                + String.valueOf(uploadType).replace("'", "''") + "';";
        id = getStringForSqlQuery(sqlQuery);
        return id;
    }

    /**
     * A missing value from memory or the table counts as false; only "1" in any case gives true.
     */
    public boolean isVariantSubcategory() {
        String variantsubcategory = "";
        if (null != JsonCompanyInfo) {
            variantsubcategory = JsonCompanyInfo.getSetting().getVariantsubcategory();
        } else {
            variantsubcategory = getStringForSqlQuery("select variantsubcategory from TelvanoCompanyInfo;");
        }

        if (null != variantsubcategory && variantsubcategory.equalsIgnoreCase("1")) {
            return true;
        }

        return false;
    }

    /**
     * Same null-safe pattern for the showcallsummarycomment setting.
     */
    public boolean isShowCallSummaryComment() {
        String showcallsummarycomment = "";
        if (null != JsonCompanyInfo) {
            showcallsummarycomment = JsonCompanyInfo.getSetting().getShowcallsummarycomment();
        } else {
            showcallsummarycomment = getStringForSqlQuery("select showcallsummarycomment from TelvanoCompanyInfo;");
        }

        if (null != showcallsummarycomment && showcallsummarycomment.equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    /**
     * Same null-safe pattern for the showpendingorders setting.
     */
    public boolean isShowPendingOrders() {
        String showpendingorders = "";
        if (null != JsonCompanyInfo) {
            showpendingorders = JsonCompanyInfo.getSetting().getShowpendingorders();
        } else {
            showpendingorders = getStringForSqlQuery("select showpendingorders from TelvanoCompanyInfo;");
        }

        if (null != showpendingorders && showpendingorders.equalsIgnoreCase("1")) {
            return true;
        }

        return false;
    }

    /**
     * Same null-safe pattern for the freeskulowestprice setting.
     */
    public boolean isFreeSkuLowestPrice() {
        String freeskulowestprice = "";
        if (null != JsonCompanyInfo) {
            freeskulowestprice = JsonCompanyInfo.getSetting().getFreeskulowestprice();
        } else {
            freeskulowestprice = getStringForSqlQuery("select freeskulowestprice from TelvanoCompanyInfo;");
        }

        if (null != freeskulowestprice && freeskulowestprice.equalsIgnoreCase("1")) {
            return true;
        }

        return false;
    }

    /**
     * Each commit method writes one key to its own preference file through
     * applicationModel.sharedPrefCommit; setJsonCompanyInfo calls all three after every accepted
     * response.
     */
    public void companyIdCommit(String compId) {
        applicationModel.sharedPrefCommit(mCompanyIdSharedPref, "companyId", compId);
    }

    public void geoTrackLocCommit(String Timing) {
        applicationModel.sharedPrefCommit(mTrackGeoLocTimeSharedPref, "trackgeolocationtime", Timing);

    }

    public void geoTrackLocCutoffTimeCommit(String cutofftime)
    {
        applicationModel.sharedPrefCommit(mTrackGeoLocCutoffTimeSharedPref, "trackingcutofftime", cutofftime);
    }

    /**
     * Text of the shownearestoutlets setting, from memory or, when not loaded, from the table.
     */
    private String getShowNearestOutlets() {

        String shownearestoutlets="";

        if (null != JsonCompanyInfo)
        {
            shownearestoutlets = JsonCompanyInfo.getSetting().getShowNearestOutlets();
        }else{
            shownearestoutlets = getStringForSqlQuery("select shownearestoutlets from TelvanoCompanyInfo;");

    }

        return shownearestoutlets;

    }

    /**
     * In-memory "1" means true; in the table branch a null value keeps false.
     */
    public boolean isStockAtOutletOrderVisible() {
        boolean isEnabled = false;

        if (null != JsonCompanyInfo)
        {
            if(JsonCompanyInfo.getSetting().getStockatoutletorder().equalsIgnoreCase("1"))
            {
                isEnabled = true;
            }
            else
            {
                isEnabled = false;
            }
        }
        else
        {
            String stockatoutletorder = getStringForSqlQuery("select stockatoutletorder from TelvanoCompanyInfo");
            if (null != stockatoutletorder)
            {
                isEnabled = stockatoutletorder.equalsIgnoreCase("1");

            }
        }
        return isEnabled;
    }

    /**
     * Same pattern for the deliverytime setting.
     */
    public boolean isDeliveryTimeVisible() {
        boolean isEnabled = false;

        if (null != JsonCompanyInfo)
        {
            if(JsonCompanyInfo.getSetting().getDeliverytime().equalsIgnoreCase("1"))
            {
                isEnabled = true;
            }
            else
            {
                isEnabled = false;
            }
        }
        else
        {
            String deliverytime = getStringForSqlQuery("select deliverytime from TelvanoCompanyInfo");
            if (null != deliverytime)
            {
                isEnabled = deliverytime.equalsIgnoreCase("1");

            }
        }

        return isEnabled;
    }


    /**
     * Same pattern for the showbatchdateinreturn setting.
     */
    public boolean isShowBatchAndDateInReturn() {
        boolean isEnabled = false;
        if (null != JsonCompanyInfo)
        {
            if(JsonCompanyInfo.getSetting().getShowbatchdateinreturn().equalsIgnoreCase("1"))
            {
                isEnabled = true;
            }
            else
            {
                isEnabled = false;
            }
        } else{
            String showbatchdatereturn = getStringForSqlQuery("select showbatchdateinreturn from TelvanoCompanyInfo");
            if (null != showbatchdatereturn)
            {
                isEnabled = showbatchdatereturn.equalsIgnoreCase("1");

            }
        }

        return isEnabled;

    }

    /**
     * Same pattern for the shortage setting.
     */
    public boolean isShortageVisible() {

        boolean isEnabled = false;

        if (null != JsonCompanyInfo)
        {
            if(JsonCompanyInfo.getSetting().getShortage().equalsIgnoreCase("1"))
            {
                isEnabled = true;
            }
            else
            {
                isEnabled = false;
            }
        }
        else
        {
            String shortage = getStringForSqlQuery("select shortage from TelvanoCompanyInfo");
            if (null != shortage)
            {
                isEnabled = shortage.equalsIgnoreCase("1");
            }
        }

        return isEnabled;
    }


    /**
     * Same pattern for the convertedcases setting.
     */
    public boolean isConvertedCasesVisible() {

        boolean isEnabled = false;
        if(null!= JsonCompanyInfo)
        {
            if(JsonCompanyInfo.getSetting().getConvertedcases().equalsIgnoreCase("1") )
            {
                isEnabled = true;
            }else
            {
                isEnabled = false;
            }
        }else
        {
            String convertedcases =getStringForSqlQuery("select convertedcases from TelvanoCompanyInfo");
            if (null != convertedcases)
            {
                isEnabled = convertedcases.equalsIgnoreCase("1");
            }
        }

        return isEnabled;
    }

    /**
     * Same pattern for the outletbalance setting.
     */
    public boolean isOutletBalanceVisible() {

        boolean isEnabled = false;
        if(null!= JsonCompanyInfo)
        {
            if(JsonCompanyInfo.getSetting().getOutletbalance().equalsIgnoreCase("1") )
            {
                isEnabled = true;
            }else
            {
                isEnabled = false;
            }
        }else
        {
            String outletbalance = getStringForSqlQuery("select outletbalance from TelvanoCompanyInfo");
            if (null != outletbalance)
            {
                isEnabled = outletbalance.equalsIgnoreCase("1");
            }
        }

        return isEnabled;
    }

    /**
     * This and the following several flags read only the in-memory settings with no table
     * fallback, so JsonCompanyInfo must be loaded before they are called.
     */
    public boolean isOfflineAddoutlet() {

        boolean isAddOutlet = false;
        if (JsonCompanyInfo.getSetting().getAddofflineoutlet().equalsIgnoreCase("1")) {
            isAddOutlet = true;
        } else {
            isAddOutlet = false;
        }
        return isAddOutlet;
    }

    public boolean showExtraFieldsInTnA(){
        if(JsonCompanyInfo.getSetting().getShowpercentTodaysAchievemnt().equalsIgnoreCase("1")){
            return true;
        }
        return false;
    }

    public boolean isEditOrderEnabled() {
        if (JsonCompanyInfo.getSetting().getEditOrder().equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    public boolean isEnteredSkuPrice() {
        if (JsonCompanyInfo.getSetting().getEnterskuprice().equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    public boolean showExtraColumns(){
        if(JsonCompanyInfo.getSetting().getShowextraperformancecol().equalsIgnoreCase("1")){
            return true;
        }
        return false;
    }

    /**
     * A null value counts as false; only "1" in any case gives true.
     */
    public boolean isClaimFuelReimbursement() {

        if (null != JsonCompanyInfo.getSetting().getClaimfuelreimbursement() &&
                JsonCompanyInfo.getSetting().getClaimfuelreimbursement().equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    /**
     * Tolerates unloaded settings: a null object, setting block or value all give false.
     */
    public boolean isSendPushNotify()
    {
        boolean issendpushnotify=false;

        if((null != JsonCompanyInfo)
                &&(null != JsonCompanyInfo.getSetting())
                &&(null != JsonCompanyInfo.getSetting().getSendpushnotify())
                &&JsonCompanyInfo.getSetting().getSendpushnotify().equalsIgnoreCase("1"))
        {
            issendpushnotify = true;
        }
        else
        {
            issendpushnotify = false;
        }

            return issendpushnotify;
    }

    public boolean isAttendanceLocationTimeout() {
        if (null != JsonCompanyInfo.getSetting().getAttendancelocationtimeout() &&
                JsonCompanyInfo.getSetting().getAttendancelocationtimeout().equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    public boolean isShowHq() {
        if (null != JsonCompanyInfo.getSetting().getShowhq() &&
                JsonCompanyInfo.getSetting().getShowhq().equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    public boolean isLocationOnSubmit() {

        boolean islocationonsubmit=false;

        if(null!= JsonCompanyInfo.getSetting().getLocationonsubmit() &&
                JsonCompanyInfo.getSetting().getLocationonsubmit().equalsIgnoreCase("1"))
        {
            islocationonsubmit = true;
        }
        return islocationonsubmit;

    }

    public boolean isBlockOrders() {
        boolean isblockorders=false;

        if(null!= JsonCompanyInfo.getSetting().getBlockorders() &&
                JsonCompanyInfo.getSetting().getBlockorders().equalsIgnoreCase("1"))
        {
            isblockorders = true;
        }

        return isblockorders;
    }

    /**
     * Example: an in-memory "0" with a stored "1" still returns true, and a null stored value
     * returns false.
     */
    public boolean isTabbedActivityForms() {
        boolean istabbedactivityforms = true;
        // when the in-memory setting isn't enabled, the stored value decides
        if (null == JsonCompanyInfo || ((null == JsonCompanyInfo.getSetting().getTabbedactivityforms()) ||
                !JsonCompanyInfo.getSetting().getTabbedactivityforms().equalsIgnoreCase("1"))){
            String tabbedactivityforms = getStringForSqlQuery("select tabbedactivityforms from TelvanoCompanyInfo");
            if(null != tabbedactivityforms && tabbedactivityforms.equalsIgnoreCase("1")) {
                istabbedactivityforms = true;
            }else {
                istabbedactivityforms = false;
            }

        }
        return istabbedactivityforms;
    }

    /**
     * A null value counts as false.
     */
    public boolean isOriginalImage()
    {
        boolean isoriginalimage = false;
        if(null!= JsonCompanyInfo.getSetting().getOriginalimage() &&
                JsonCompanyInfo.getSetting().getOriginalimage().equalsIgnoreCase("1"))
        {
            isoriginalimage = true;
        }
        return isoriginalimage;
    }

    /**
     * Copies alias texts into static fields of UiAliasConstantValues that other code reads; the
     * first lookup loads aliases from the table when fewer than two are cached, and each missing
     * alias gets its capitalised key as text.
     */
    private void assignUiAliasValues() {
        String outlet = getUiAliasesValue("OUTLET");
            UiAliasConstantValues.OUTLET = outlet;

            String Order = getUiAliasesValue("ORDER");
            UiAliasConstantValues.ORDER = Order;

            String Sales = getUiAliasesValue("SALE");
            UiAliasConstantValues.SALE = Sales;

            String Cases = getUiAliasesValue("CASES");
            UiAliasConstantValues.CASE = Cases;

            String AddComment = getUiAliasesValue("ADD_COMMENT");
            UiAliasConstantValues.ADD_COMMENT = AddComment;

            String myInfo = getUiAliasesValue(UiAliases.MY_INFO);
            UiAliasConstantValues.MY_INFO = myInfo;

            String eod = getUiAliasesValue(UiAliases.END_OF_DAY);
            UiAliasConstantValues.END_OF_DAY = eod;

            String collateral = getUiAliasesValue(UiAliases.COLLATERAL);
            UiAliasConstantValues.COLLATERAL = collateral;

            String addClaim = getUiAliasesValue(UiAliases.ADD_CLAIM);
            UiAliasConstantValues.ADD_CLAIM = addClaim;

            String myClaim = getUiAliasesValue(UiAliases.MY_CLAIM);
            UiAliasConstantValues.MY_CLAIM = myClaim;

            String claimApproval = getUiAliasesValue(UiAliases.CLAIM_APPROVAL);
            UiAliasConstantValues.CLAIM_APPROVAL = claimApproval;

            String genericForm = getUiAliasesValue(UiAliases.GENERIC_FORM);
            UiAliasConstantValues.GENERIC_FORM = genericForm;

            String stockAtWarehouse = getUiAliasesValue(UiAliases.STOCK_AT_WAREHOUSE);
            UiAliasConstantValues.STOCK_AT_WAREHOUSE = stockAtWarehouse;

            String warehouse = getUiAliasesValue("WAREHOUSE");
            UiAliasConstantValues.WAREHOUSE = warehouse;

            String openBids = getUiAliasesValue(UiAliases.OPEN_BIDS);
            UiAliasConstantValues.OPEN_BIDS = openBids;

            String bidsHistory = getUiAliasesValue(UiAliases.BID_HISTORY);
            UiAliasConstantValues.BID_HISTORY = bidsHistory;

            String rePrint = getUiAliasesValue(UiAliases.REPRINT);
            UiAliasConstantValues.REPRINT = rePrint;

            String attendanceList = getUiAliasesValue(UiAliases.ATTENDANCE_LIST);
            UiAliasConstantValues.ATTENDANCE_LIST = attendanceList;

            String ageingReport = getUiAliasesValue(UiAliases.AGEING_REPORT);
            UiAliasConstantValues.AGEING_REPORT = ageingReport;

            String stock = getUiAliasesValue(UiAliases.STOCK);
            UiAliasConstantValues.STOCK = stock;

            String saleReturn = getUiAliasesValue(UiAliases.SALE_RETURN);
            UiAliasConstantValues.SALE_RETURN = saleReturn;

            String activityForm = getUiAliasesValue(UiAliases.ACTIVITY_FORM);
            UiAliasConstantValues.ACTIVITY_FORM = activityForm;

            String picture = getUiAliasesValue(UiAliases.PICTURE);
            UiAliasConstantValues.PICTURE = picture;

            String collection = getUiAliasesValue(UiAliases.COLLECTION);
            UiAliasConstantValues.COLLECTION = collection;

            String addAcivity = getUiAliasesValue(UiAliases.ADD_ACTIVITY);
            UiAliasConstantValues.ADD_ACTIVITY = addAcivity;

            String orderFulfill = getUiAliasesValue("ORDER_FULFILLMENT");
            UiAliasConstantValues.ORDER_FULFILLMENT = orderFulfill;

            String assetOrder = getUiAliasesValue(UiAliases.ASSET_ORDER);
            UiAliasConstantValues.ASSET_ORDER = assetOrder;

            String assetExist = getUiAliasesValue(UiAliases.ASSET_EXIST);
            UiAliasConstantValues.ASSET_EXIST = assetExist;

            String orderMore = getUiAliasesValue(UiAliases.ORDER_MORE);
            UiAliasConstantValues.ORDER_MORE=orderMore;

            String saleMore = getUiAliasesValue(UiAliases.SALE_MORE);
            UiAliasConstantValues.SALE_MORE=saleMore;

            String addSale = getUiAliasesValue(UiAliases.ADD_SALE);
            UiAliasConstantValues.ADD_SALE =addSale;

            String addOrder = getUiAliasesValue(UiAliases.ADD_ORDER);
            UiAliasConstantValues.ADD_ORDER=addOrder;

            String vas = getUiAliasesValue(UiAliases.VALUE_ADDED_STOCK);
            UiAliasConstantValues.VALUE_ADDED_STOCK=vas;

            String stockHeading = getUiAliasesValue(UiAliases.STOCK_HEADING);
            UiAliasConstantValues.STOCK_HEADING=stockHeading;

            String pop = getUiAliasesValue("POP");
            UiAliasConstantValues.POP=pop;
    }

    /**
     * No table fallback: false when settings are not loaded; the value is parsed with
     * NumberUtils.parseInt and must equal 1.
     */
    public boolean isCheckduplicateoutlets() {
        if ( null != JsonCompanyInfo &&
                NumberUtils.parseInt(JsonCompanyInfo.getSetting().getCheckduplicateoutlets()) == 1)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Empty string by default; the disschoption column is read only when the table has rows.
     */
    public String getDisschoption() {
        String disschoption = "";
        if (null != JsonCompanyInfo) {
            disschoption = JsonCompanyInfo.getSetting().getDisschoption();
        } else {
            int count = getIntForSqlQuery("select count(*) from TelvanoCompanyInfo;");
            if (count > 0) {
                String stringQuery = "select disschoption from TelvanoCompanyInfo;";
                disschoption = getStringForSqlQuery(stringQuery);
            }
        }
        return disschoption;
    }

    /**
     * Same pattern as getDisschoption, for the disschpriority setting.
     */
    public String getDisschpriority() {
        String disschpriority = "";
        if (null != JsonCompanyInfo) {
            disschpriority = JsonCompanyInfo.getSetting().getDisschpriority();
        } else {
            int count = getIntForSqlQuery("select count(*) from TelvanoCompanyInfo;");
            if (count > 0) {
                String stringQuery = "select disschpriority from TelvanoCompanyInfo;";
                disschpriority = getStringForSqlQuery(stringQuery);
            }
        }
        return disschpriority;
    }

    /**
     * Like the NumberUtils flags below it, there is no table fallback, so the result is false
     * while settings are not loaded.
     */
    public boolean isShowDiscountCommunication() {
        if ( null != JsonCompanyInfo &&
                NumberUtils.parseInt(JsonCompanyInfo.getSetting().getShowDiscountCommunication()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isCheckOutletBalanceInOrder() {
        if (null != JsonCompanyInfo &&
                NumberUtils.parseInt(JsonCompanyInfo.getSetting().getCheckoutletbalanceinorder()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isShownolocationpopup() {
        if (null != JsonCompanyInfo &&
                NumberUtils.parseInt(JsonCompanyInfo.getSetting().getShownolocationpopup()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isAllowMarkIncomplete() {
        if (null != JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getAllowmarkincomplete()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isShowFromDistributor()
    {
       if(null!= JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getShowfromwarehouse()) == 1)
       {
           return true;
       }
        return false;
    }

    public boolean isShowsyncscreenonlogin()
    {
        if(null!= JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getShowsyncscreenonlogin()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isUpdateOutletLocationViaMap() {
        if(null!= JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getUpdateoutletlocationviamap()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isOnlineDsr()
    {
        if(null!= JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getOnlinedsr()) == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * 1 when settings are not loaded; otherwise whatever NumberUtils.parseInt gives for the stored
     * text.
     */
    public int getDiscountAbsoluteOption()
    {
        int discounttype = 1;
        if(null!= JsonCompanyInfo)
        {
            discounttype = NumberUtils.parseInt(JsonCompanyInfo.getSetting().getAbsolutediscountoption());

        }
        return discounttype;
    }

    /**
     * The initial true is overwritten on every path, so unloaded settings give false and only a
     * parsed 1 gives true.
     */
    public boolean isTabbedGenericForms() {
        boolean istabbedgenericforms = true;
        if (null != JsonCompanyInfo){
            if (NumberUtils.parseInt(JsonCompanyInfo.getSetting().getTabbedgenericforms()) == 1)
            {
                istabbedgenericforms = true;
            } else
            {
                istabbedgenericforms = false;
            }
        } else {
            istabbedgenericforms = false;
        }
        return istabbedgenericforms;
    }

    /**
     * Same pattern as isTabbedGenericForms: the initial true never survives, and unloaded settings
     * give false.
     */
    public boolean isFrequentUsedProducts(){
        boolean isfrequentproducts =true;

        if (null != JsonCompanyInfo ) {
            if (NumberUtils.parseInt(JsonCompanyInfo.getSetting().getFrequentusedproducts()) == 1)
            {
                isfrequentproducts = true;
            } else
            {
                isfrequentproducts= false;
            }
        } else {
            isfrequentproducts = false;
        }

        return isfrequentproducts;
    }

    /**
     * Same pattern for the suggestedorder setting.
     */
    public boolean isSuggestedOrder(){
        boolean baseSuggestedOrder =true;

        if (null != JsonCompanyInfo ) {
            if (NumberUtils.parseInt(JsonCompanyInfo.getSetting().getSuggestedorder()) == 1)
            {
                baseSuggestedOrder = true;
            } else
            {
                baseSuggestedOrder= false;
            }
        } else {
            baseSuggestedOrder = false;
        }

        return baseSuggestedOrder;
    }

    /**
     * Same pattern for the saveareabeat setting.
     */
    public boolean isSaveAreaBeat(){
        boolean saveareabeat =true;

        if (null != JsonCompanyInfo ) {
            if (NumberUtils.parseInt(JsonCompanyInfo.getSetting().getSaveareabeat()) == 1)
            {
                saveareabeat = true;
            } else
            {
                saveareabeat= false;
            }
        } else {
            saveareabeat = false;
        }

        return saveareabeat;
    }

    /**
     * Same pattern for the usebuiltincameraapp setting.
     */
    public boolean isUseBuiltinCameraApp(){
        boolean usebuiltincameraapp =true;

        if (null != JsonCompanyInfo ) {
            if (NumberUtils.parseInt(JsonCompanyInfo.getSetting().getUsebuiltincameraapp()) == 1)
            {
                usebuiltincameraapp = true;
            } else
            {
                usebuiltincameraapp= false;
            }
        } else {
            usebuiltincameraapp = false;
        }

        return usebuiltincameraapp;

    }

    /**
     * Same pattern for the partialfulfillment setting.
     */
    public boolean isAllowPartialFulfillment(){
        boolean allowPartialFulfilment =true;

        if (null != JsonCompanyInfo ) {
            if (NumberUtils.parseInt(JsonCompanyInfo.getSetting().getPartialfulfillment()) == 1)
            {
                allowPartialFulfilment = true;
            } else
            {
                allowPartialFulfilment = false;
            }
        } else {
            allowPartialFulfilment = false;
        }

        return allowPartialFulfilment;
    }

    /**
     * 1024 when settings are not loaded, otherwise the parsed setting.
     */
    public int getImageWidth()
    {
        int imagewidth = 1024;
        if(null!= JsonCompanyInfo)
        {
            imagewidth = NumberUtils.parseInt(JsonCompanyInfo.getSetting().getImagewidth());

        }
        return imagewidth;
    }

    /**
     * 1024 when settings are not loaded, otherwise the parsed setting.
     */
    public int getImageHeight()
    {
        int imageheight = 1024;
        if(null!= JsonCompanyInfo)
        {
            imageheight = NumberUtils.parseInt(JsonCompanyInfo.getSetting().getImageheight());

        }
        return imageheight;
    }
    /**
     * True only for a parsed 1 in loaded settings.
     */
    public boolean isQuantityInUnitcase()
    {
        if ( null != JsonCompanyInfo &&
                NumberUtils.parseInt(JsonCompanyInfo.getSetting().getQuantityinunitcase()) == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * "21:00:00" only when settings are not loaded; a loaded value is returned as it is, including
     * null.
     */
    public String getLocationTrackingCutoffTime(){
            String locationtrackingcutofftime = "21:00:00";
            if (null != JsonCompanyInfo){
                locationtrackingcutofftime =  JsonCompanyInfo.getSetting().getLocationtrackingcutofftime();
            }
        return locationtrackingcutofftime;
    }

    /**
     * Overrides the BaseModel version; true only for a parsed 1 in loaded settings.
     */
    @Override
    public boolean isQuantityInDecimal()
    {
        if ( null != JsonCompanyInfo &&
                NumberUtils.parseInt(JsonCompanyInfo.getSetting().getQuantityindecimal()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isAddloadintonextday(){
        if (null != JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getAddloadintonextday()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isEditoutletlocation(){
        if (null != JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getEditoutletlocation()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isEditoutletpicture(){
        if (null != JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getEditoutletpicture()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isShowvatinprintreceipt(){
        if (null != JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getShowvatinprintreceipt()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isTransactioninmrp(){
        if (null != JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getTransactioninmrp()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isShowMFD(){
        if (null != JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getMFD()) == 1)
        {
            return true;
        }
        return false;
    }

    public boolean isShowTransactionMode(){
        if (null!= JsonCompanyInfo && NumberUtils.parseInt(JsonCompanyInfo.getSetting().getTransactionMode())==1){
            return true;
        }
        return false;
    }

    /**
     * Returns text rather than a boolean; "7" only when settings are not loaded, otherwise the
     * stored value as it is.
     */
    public String isShowClaimBlockingDate(){
        String claimBlockingDate="7";

        if (null!=JsonCompanyInfo){
            claimBlockingDate = JsonCompanyInfo.getSetting().getClaimBlockingDate();
        }

        return claimBlockingDate;
    }

    /**
     * Returns text; "2" only when settings are not loaded.
     */
    public String isShowMultiplyingFactor(){
        String multiplyingFactor = "2";

        if(null!=JsonCompanyInfo){
            multiplyingFactor = JsonCompanyInfo.getSetting().getMultiplyingFactor();
        }

        return multiplyingFactor;
    }

    /**
     * Returns text; "0" only when settings are not loaded.
     */
    public String isShowSuggestedOrderWithTarget() {
        String suggestedOrderWithTarget="0";
        if (null!=JsonCompanyInfo){
            suggestedOrderWithTarget=JsonCompanyInfo.getSetting().getSuggestedOrderWithTarget();
        }

        return suggestedOrderWithTarget;
    }

    /**
     * Returns text; "0" only when settings are not loaded.
     */
    public String isHideCreditLimitAndOutletBalance(){
        String hideCreditLimitAndOutletBalance="0";

        if (null != JsonCompanyInfo){
            hideCreditLimitAndOutletBalance = JsonCompanyInfo.getSetting().getHideCreditLimitAndBalance();
        }

        return hideCreditLimitAndOutletBalance;
    }
    /**
     * In-memory "1" gives true; anything else, or unloaded settings, gives false.
     */
    public boolean isReturnAsReplacement(){
        boolean ReturnAsReplacement =false;

        if (null != JsonCompanyInfo){
            if(JsonCompanyInfo.getSetting().getReturnAsReplacement().equalsIgnoreCase("1"))
            {
                return  true;
            }
        }else{
            return false;
        }
        return ReturnAsReplacement ;
    }

    // to enable sale collection return
    public  String getSaleCollectionReturnEnable(){
        // "100" only when settings are not loaded, otherwise the stored value as it is.
        String saleCollectionReturn = "100";
        if(null !=getJsonCompanyInfo())
        {
            saleCollectionReturn=JsonCompanyInfo.getSetting().getSaleColltnReturn();
        }
        return saleCollectionReturn;
    }
}
