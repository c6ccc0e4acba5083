/*
 * Moves one company record between SQLite and the DCompanyInfo object, which holds a PCompanyInfo
 * part and a PCompanySettings part, and also stores one row of UI label aliases. On write, a
 * ContentValues keyed by column name is built from the getters and handed to insertOrThrow. On
 * read, a select over the whole table feeds each column, looked up by name, into the matching
 * setter. Both paths must use the same column text for each value, whether that text sits in an
 * instance field or a string literal. insert() also refills the alias map held by
 * ApplicationModel's company info model, so that map is state shared with the model's other users.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.constants.UiAliases;
import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.PCompanyInfo;
import telvano.ikya.android.data.PCompanySettings;
import telvano.ikya.android.data.PUialias;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.LinkedHashMap;

/**
 * Data access for the company tables: insert() writes one row to TelvanoCompanyInfo, plus one row to
 * TelvanoCompanyInfoUiAliases when aliases are present; retrieve() reads the company row back.
 * Column names live in the fields below and must match the table schema exactly. A name that is
 * not in the table makes insertOrThrow throw, and makes getColumnIndex return -1 on read.
 */
public class CompanyInfoDb {
    /**
     * Log tag for the Logg.d calls in insert(). getClass() runs when the instance is built, so an
     * instance of a subclass would log under the subclass's simple name rather than CompanyInfoDb.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set once, in the constructor. insert() writes through getDatabase(), retrieve() uses the
     * helper's own rawQuery(), and clear() hands the helper to DbUtil, so all three work on
     * whatever database this helper holds.
     */
    private DbHelper mDbHelper;

    /**
     * Kept only so insert() can reach the alias map through getGetCompanyInfoModel(). retrieve()
     * and clear() do not touch it.
     */
    private ApplicationModel mAppModel;

    // aliases for company table
    private String COL_COMP_ID = "company_id";

    /**
     * Each of these fields holds the exact column text in TelvanoCompanyInfo. The field name
     * itself never reaches SQL, so renaming a field is harmless, but editing its string changes
     * the column that every method using the field reads or writes.
     */
    private String COL_COMP_NAME = "name";

    private String COL_COMP_ADD = "address";

    private String COL_COMP_PHNO = "phoneno";

    private String COL_COMP_EMAIL = "email";

    /**
     * Holds "taxno". insert() fills it from getTaxno(), and retrieve() passes it to setTaxno().
     */
    private String COL_COMP_TIN = "taxno";

    /**
     * retrieve() looks this column up with the literal "logo_url" rather than through this field.
     * A change to this string must be repeated there, or the read will stop matching the write.
     */
    private String COL_COMP_LOGOURL = "logo_url";

    private String COL_COMP_USER_LIMIT = "userslimit";

    private String COL_COMP_REC_LIMIT = "recordslimit";

    private String COL_COMP_RATE_PER_USER = "rateperuser";

    private String COL_COMP_RATE_PER_RECORD = "rateperrecord";

    private String COL_COMP_CURRENT_BALANCE = "currentbalance";

    private String COL_COMP_CREATED = "created";

    private String COL_COMP_MODIFIED = "modified";

    private String COL_COMP_CSTNO = "cstno";

    private String COL_COMP_TNC = "tnc";

    // aliases for company settings

    private String COL_COMP_SETTINGS_ID = "settings_id";

    /**
     * Settings columns live in the same TelvanoCompanyInfo row as the company columns. insert()
     * fills them from getSetting(), and retrieve() sets them on a fresh PCompanySettings for each
     * row.
     */
    private String COL_COMP_SETTINGS_merchandising = "merchandising";

    private String COL_COMP_SETTINGS_oms = "oms";

    private String COL_COMP_SETTINGS_sms = "sms";

    /**
     * The column text "forcenrotlt" is written from getForcenrotlt() and read back through
     * setForcenrotlt(), whatever the longer field name suggests.
     */
    private String COL_COMP_SETTINGS_FORCE_NEAREST_OUTLETS = "forcenrotlt";

    private String COL_COMP_SETTINGS_isoutletcustomized = "isoutletcustomized";

    private String COL_COMP_SETTINGS_ispaymentcustomized = "ispaymentcustomized";

    private String COL_COMP_SETTINGS_isordercustomized = "isordercustomized";

    private String COL_COMP_SETTINGS_qtyincases = "qtyincases";

    private String COL_COMP_SETTINGS_attendance = "attendance";

    private String COL_COMP_SETTINGS_outletloc = "outletloc";

    private String COL_COMP_SETTINGS_AttendanceImage = "attendanceimage";

    private String COL_COMP_SETTINGS_AUTOAPPROVEATTENDANCE = "autoapproveattendance";

    private String COL_COMP_SETTINGS_MARKREPORTEEATTENDANCE = "markreporteeattendance";

    private String COL_COMP_SETTINGS_IDEALORDER = "idealorder";

    private String COL_COMP_SETTINGS_PRICE_PER_UNIT = "priceperunit";

    /**
     * insert() writes getCompstk() both to this column and to a literal "compstock" column.
     * retrieve() reads both into setCompstk(), and because "compstk" is read second, its value is
     * the one that stays on the settings object.
     */
    private String COL_COMP_SETTINGS_COMPSTK = "compstk";

    private String COL_COMP_SETTINGS_VALADDSTK = "valaddstk";

    private String COL_COMP_SETTINGS_USESIZEFORCALCULATION = "usesizeforcalculation";

    private String COL_COMP_SETTINGS_APPLY_VARIABLEDISCOUNT_SKUWISE = "applyvariablediscountskuwise";

    private String COL_COMP_SETTINGS_APPLY_CATEGORY_DISCOUNT = "applycategorydiscount";

    private String COL_ORDER_RETAILER_PIC = "orderretailerpic";

    private String COL_VARIANT_SUBCATEGORY = "variantsubcategory";

    private String COL_SHOW_CALLSUMMARY_COMMENT = "showcallsummarycomment";

    private String COL_SHOW_PENDING_ORDERS = "showpendingorders";

    private String COL_FREE_SKU_LOWEST_PRICE = "freeskulowestprice";

    private String COL_COMP_SETTINGS_shownearestoutlets = "shownearestoutlets";

    private String COL_COMP_SETTINGS_stockatoutletorder = "stockatoutletorder";

    private String COL_COMP_SETTINGS_deliverytime = "deliverytime";

    private String COL_COMP_SETTINGS_shortage = "shortage";

    private String COL_COMP_SETTINGS_convertedcases = "convertedcases";

    private String COL_COMP_SETTINGS_outletbalance = "outletbalance";

    /**
     * Although it sits among the settings fields, lbtno is a company value, as is retailinvoice in
     * the next field. insert() takes both from getCompany(), and retrieve() sets both on the
     * PCompanyInfo, not on the settings.
     */
    private String COL_COMP_LBTNO = "lbtno";

    private String COL_COMP_RETAILINVOICE = "retailinvoice";

    /**
     * claimfuelreimbursement carries the COMP prefix but is a settings value. It is written from
     * getSetting().getClaimfuelreimbursement() and read into setClaimfuelreimbursement().
     */
    private String COL_COMP_CLAIMFUELREIMBURSEMENT = "claimfuelreimbursement";

    private String COL_COMP_SETTINGS_sendpushnotify = "sendpushnotify";

    private String COL_COMP_SETTINGS_attendancelocationtimeout = "attendancelocationtimeout";

    private String COL_COMP_SETTINGS_showhq = "showhq";

    private String COL_COMP_SETTINGS_QUANTITYINDECIMAL = "quantityindecimal";

    private String COL_COMP_SETTINGS_LOCATIONONSUBMIT = "locationonsubmit";

    /**
     * Every field from here to the end of the list, whether it is named COL_COMP_SETTINGS_ or just
     * COL_, is filled from getSetting() in insert() and set on the settings object in retrieve().
     */
    private String COL_CHECKDUPLICATEOUTLETS = "checkduplicateoutlets";

    private String COL_COMP_SETTINGS_BLOCKORDERS = "blockorders";

    private String COL_COMP_SETTINGS_TABBEDACTIVITYFORMS = "tabbedactivityforms";

    private String COL_COMP_SETTINGS_ORIGINALIMAGE = "originalimage";

    private String COL_COMP_SETTINGS_SHOWDISCOUNTCOMMUNICATION = "showdiscountcommunication";

    private String COL_COMP_SETTINGS_CHECKOUTLETBALANCEINORDER = "checkoutletbalanceinorder";

    private String COL_COMP_SETTINGS_SHOWNOLOCATIONPOPUP = "shownolocationpopup";

    private String COL_COMP_SETTINGS_ALLOWMARKINCOMPLETE = "allowmarkincomplete";

    private String COL_COMP_SETTINGS_TRACKGEOLOCATIONTIME = "trackgeolocationtime";

    private String COL_COMP_SETTINGS_SHOWFROMWAREHOUSE = "showfromwarehouse";

    private String COL_COMP_SETTINGS_UPDATEOUTLETLOCATIONVIAMAP = "updateoutletlocationviamap";

    private String COL_COMP_SETTINGS_SHOWSYNCSCREENONLOGIN = "showsyncscreenonlogin";

    private String COL_COMP_SETTINGS_ONLINEDSR = "onlinedsr";

    private String COL_COMP_SETTINGS_ABSOLUTEDISCOUNTOPTION = "absolutediscountoption";

    private String COL_COMP_SETTINGS_TABBEDGENERICFORMS = "tabbedgenericforms";

    private String COL_COMP_SETTINGS_FREQUENTUSEDPRODUCTS = "frequentusedproducts";

    private String COL_COMP_SETTINGS_SUGGESTEDORDER = "suggestedorder";

    private String COL_COMP_SETTINGS_SAVEAREABEAT = "saveareabeat";

    private String COL_COMP_SETTINGS_USEBUILTINCAMERAAPP = "usebuiltincameraapp";

    private String COL_COMP_SETTINGS_PARTIALFULFILLMENT = "partialfulfillment";

    private String COL_COMP_SETTINGS_QUANTITYINUNITCASE = "quantityinunitcase";

    private String COL_LOCATIONTRACKINGCUTOFFTIME = "locationtrackingcutofftime";

    private String COL_ADDLOADINTONEXTDAY = "addloadintonextday";

    private String COL_EDITOUTLETLOCATION = "editoutletlocation";

    private String COL_EDITOUTLETPICTURE = "editoutletpicture";

    private String COL_SHOWVATINPRINTRECEIPT = "showvatinprintreceipt";

    private String COL_TRANSACTONINMRP = "transactioninmrp";

    /**
     * Holds "showmfgdateinstock". The value is written from getMFD() and read back through
     * setMFD(), so when tracing this column, search for those accessors rather than for the column
     * name.
     */
    private String COL_SHOWMFGDATEINSTOCK = "showmfgdateinstock";

    private String COL_TRANSACTIONMODE = "transactionmode";

    private String COL_CLAIMBLOCKINGDATE = "claimblockingdate";

    private String COL_MULTIPLYINGFACTOR = "multiplyingfactor";

    private String COL_SUGGESTEDORDERWITHTARGET = "suggestedorderwithtarget";

    /**
     * This string is the column text used by both insert() and retrieve(), so the two always agree
     * with each other. Matching is by this exact spelling, so the table schema must use the
     * identical text.
     */
    private String COL_HIDECREDITLIMITANDBALANCE = "hidecreditlimitandbalace";

    private String COL_RETURN_AS_REPLACEMENT = "returnasreplacement";

    /**
     * Last column written by insert() and last column read by retrieve(). Order means nothing to
     * either method, because ContentValues and getColumnIndex both work by name.
     */
    private String COL_SALE_COLLTN_RETURN = "salecolltnreturn";

    /**
     * Takes the DbHelper from AppModel only once. A null AppModel throws a NullPointerException
     * here, and a helper placed into the model later is not seen by this instance.
     */
    public CompanyInfoDb(ApplicationModel AppModel) {
        mDbHelper = AppModel.getDbHelper();
        mAppModel = AppModel;
    }

    /**
     * Writes the UI alias row first, when getUialias() is non-null, and then the company row.
     * insertOrThrow throws on a constraint or unknown-column error instead of returning -1. If the
     * company insert fails, the alias row and the in-memory alias map have already been changed.
     * The return value is the row id of the TelvanoCompanyInfo insert, and the alias insert's id is
     * discarded. getCompany() and getSetting() must both be non-null, or the method fails with a
     * NullPointerException partway through.
     */
    public long insert(DCompanyInfo companyInfo) {

        // Assigned twice: once for the alias row and then as a fresh object for the company row,
        // so keys from one insert cannot carry over into the other.
        ContentValues values;
        // Only a starting value. It is replaced by the result of the company insert before the
        // method returns, and if that insert throws, nothing is returned at all.
        long commitValue = 0;
        Logg.d(TAG, "inside the insert the company info ");
        // With no alias object, no alias row is written, and the model's alias map keeps whatever
        // it already held. Only the company row is inserted in that case.
        if (companyInfo.getUialias() != null) {
            Logg.d(TAG, "UiAlias is not Null");
            PUialias uialias = companyInfo.getUialias();
            // PUIALIAS_ALIAS_ID holds the table name later passed to insertOrThrow. Every constant
            // after it is both a column name in that table and a key in the alias map.
            final String PUIALIAS_ALIAS_ID = "TelvanoCompanyInfoUiAliases";
            // The "id" key goes into both the alias row and the alias map, so code that reads the
            // map sees the id next to the label entries.
            final String PUIALIAS_ID = "id";
            final String PUIALIAS_ZONE = "ZONE";
            final String PUIALIAS_WAREHOUSE = "WAREHOUSE";
            final String PUIALIAS_AREA = "AREA";
            final String PUIALIAS_DISTRIBUTOR = "DISTRIBUTOR";
            // OUTLET is declared here but put after ORDER1 below. The map is a LinkedHashMap, so
            // its iteration order follows the put calls rather than this list: id, ZONE,
            // WAREHOUSE, AREA, DISTRIBUTOR, ADMIN, and so on down to BEAT.
            final String PUIALIAS_OUTLET = "OUTLET";
            final String PUIALIAS_ADMIN = "ADMIN";
            final String PUIALIAS_ZONE_MANAGER = "ZONE_MANAGER";
            final String PUIALIAS_SALES_MANAGER = "SALES_MANAGER";
            final String PUIALIAS_DISTRIBUTOR_MANAGER = "DISTRIBUTOR_MANAGER";
            final String PUIALIAS_SALESMAN = "SALESMAN";
            final String PUIALIAS_DISTRIBUTOR_SALESMAN = "DISTRIBUTOR_SALESMAN";
            final String PUIALIAS_END_OF_DAY = "END_OF_DAY";
            final String PUIALIAS_ADD_CLAIM = "ADD_CLAIM";
            final String PUIALIAS_MY_CLAIM = "MY_CLAIM";
            final String PUIALIAS_CLAIM_APPROVAL = "CLAIM_APPROVAL";
            final String PUIALIAS_GENERIC_FORM = "GENERIC_FORM";
            final String PUIALIAS_STOCK_AT_WAREHOUSE = "STOCK_AT_WAREHOUSE";
            final String PUIALIAS_REPORT_ADMIN = "REPORT_ADMIN";
            final String PUIALIAS_POP = "POP";
            final String PUIALIAS_SALE = "SALE";
            // The CASES column and key take their value from getCASE().
            final String PUIALIAS_CASES = "CASES";
            final String PUIALIAS_WAREHOUSE_MANAGER = "WAREHOUSE_MANAGER";
            final String PUIALIAS_DISTRIBUTOR_SALES_MANAGER = "DISTRIBUTOR_SALES_MANAGER";
            final String PUIALIAS_EXECUTION_AUDITOR = "EXECUTION_AUDITOR";
            final String PUIALIAS_INVENTORY_MANAGER = "INVENTORY_MANAGER";
            final String PUIALIAS_KEYCUSTOMER = "KEYCUSTOMER";
            // The ORDER1 column and key take their value from getORDER().
            final String PUIALIAS_ORDER1 = "ORDER1";
            final String PUIALIAS_ADD_COMMENT = "ADD_COMMENT";
            final String PUIALIAS_COLLATERAL = "COLLATERAL";
            final String PUIALIAS_OPEN_BIDS = "OPEN_BIDS";
            final String PUIALIAS_BID_HISTORY = "BID_HISTORY";
            final String PUIALIAS_REPRINT = "REPRINT";
            final String PUIALIAS_ATTENDANCE_LIST = "ATTENDANCE_LIST";
            final String PUIALIAS_AGEING_REPORT = "AGEING_REPORT";
            final String PUIALIAS_STOCK = "STOCK";
            final String PUIALIAS_SALE_RETURN = "SALE_RETURN";
            final String PUIALIAS_ACTIVITY_FORM = "ACTIVITY_FORM";
            final String PUIALIAS_PICTURE = "PICTURE";
            final String PUIALIAS_COLLECTION = "COLLECTION";
            final String PUIALIAS_ADD_ACTIVITY = "ADD_ACTIVITY";
            final String PUIALIAS_ORDER_MORE = "ORDER_MORE";
            final String PUIALIAS_SALE_MORE = "SALE_MORE";
            final String PUIALIAS_ADD_SALE = "ADD_SALE";
            final String PUIALIAS_ADD_ORDER = "ADD_ORDER";
            final String PUIALIAS_VALUE_ADDED_STOCK = "VALUE_ADDED_STOCK";
            final String PUIALIAS_ORDER_FULFILLMENT = "ORDER_FULFILLMENT";
            final String PUIALIAS_ASSET_ORDER = "ASSET_ORDER";
            // ASSET_EXISTS is paired with getEXISTING_ASSET(), not with a getter of the same name.
            final String PUIALIAS_ASSET_EXISTS = "ASSET_EXISTS";
            final String PUIALIAS_OUTLET_TYPE = "OUTLET_TYPE";
            final String PUIALIAS_OUTLET_CATEGORY = "OUTLET_CATEGORY";

            // The model's own map object is fetched and emptied instead of a new map being built,
            // so anything else holding a reference to that object sees the change. If
            // getUiAliases() returned null, the clear() call would throw a NullPointerException
            // before any row is written.
            LinkedHashMap<String, String> uialiasHashMap = mAppModel
                    .getGetCompanyInfoModel().getUiAliases();
            // Emptying first means that, once the puts below finish, the map holds only the keys
            // written in this call, with nothing left over from an earlier insert.
            uialiasHashMap.clear();

            // From here on, each value goes to two places under the same key: the ContentValues
            // for the alias row and the map. For example, a ZONE alias of "Region" becomes column
            // ZONE = "Region" and map entry ZONE -> "Region". Because the map is String to String,
            // every alias getter used here returns a String.
            values = new ContentValues();
            values.put(PUIALIAS_ID, uialias.getId());
            uialiasHashMap.put(PUIALIAS_ID, uialias.getId());
            values.put(PUIALIAS_ZONE, uialias.getZONE());
            uialiasHashMap.put(PUIALIAS_ZONE, uialias.getZONE());
            values.put(PUIALIAS_WAREHOUSE, uialias.getWAREHOUSE());
            uialiasHashMap.put(PUIALIAS_WAREHOUSE, uialias.getWAREHOUSE());
            values.put(PUIALIAS_AREA, uialias.getAREA());
            uialiasHashMap.put(PUIALIAS_AREA, uialias.getAREA());
            values.put(PUIALIAS_DISTRIBUTOR, uialias.getDISTRIBUTOR());
            uialiasHashMap.put(PUIALIAS_DISTRIBUTOR, uialias.getDISTRIBUTOR());
            values.put(PUIALIAS_ADMIN, uialias.getADMIN());
            uialiasHashMap.put(PUIALIAS_ADMIN, uialias.getADMIN());
            values.put(PUIALIAS_ZONE_MANAGER, uialias.getZONE_MANAGER());
            uialiasHashMap.put(PUIALIAS_ZONE_MANAGER, uialias.getZONE_MANAGER());
            values.put(PUIALIAS_SALES_MANAGER, uialias.getSALES_MANAGER());
            uialiasHashMap.put(PUIALIAS_SALES_MANAGER,
                    uialias.getSALES_MANAGER());
            values.put(PUIALIAS_WAREHOUSE_MANAGER,
                    uialias.getWAREHOUSE_MANAGER());
            uialiasHashMap.put(PUIALIAS_WAREHOUSE_MANAGER,
                    uialias.getWAREHOUSE_MANAGER());
            values.put(PUIALIAS_DISTRIBUTOR_MANAGER,
                    uialias.getDISTRIBUTOR_MANAGER());
            uialiasHashMap.put(PUIALIAS_DISTRIBUTOR_MANAGER,
                    uialias.getDISTRIBUTOR_MANAGER());
            values.put(PUIALIAS_DISTRIBUTOR_SALES_MANAGER,
                    uialias.getDISTRIBUTOR_SALES_MANAGER());
            uialiasHashMap.put(PUIALIAS_DISTRIBUTOR_SALES_MANAGER,
                    uialias.getDISTRIBUTOR_SALES_MANAGER());
            // Adding an alias means writing a values.put and a map put with the same key, and also
            // having that column in TelvanoCompanyInfoUiAliases. Without the column, insertOrThrow
            // rejects the whole alias row.
            values.put(PUIALIAS_SALESMAN, uialias.getSALESMAN());
            uialiasHashMap.put(PUIALIAS_SALESMAN, uialias.getSALESMAN());
            values.put(PUIALIAS_DISTRIBUTOR_SALESMAN,
                    uialias.getDISTRIBUTOR_SALESMAN());
            uialiasHashMap.put(PUIALIAS_DISTRIBUTOR_SALESMAN,
                    uialias.getDISTRIBUTOR_SALESMAN());
            values.put(PUIALIAS_REPORT_ADMIN, uialias.getREPORT_ADMIN());
            uialiasHashMap.put(PUIALIAS_REPORT_ADMIN,
                    uialias.getREPORT_ADMIN());
            values.put(PUIALIAS_EXECUTION_AUDITOR,
                    uialias.getEXECUTION_AUDITOR());
            uialiasHashMap.put(PUIALIAS_EXECUTION_AUDITOR,
                    uialias.getEXECUTION_AUDITOR());
            values.put(PUIALIAS_INVENTORY_MANAGER,
                    uialias.getINVENTORY_MANAGER());
            uialiasHashMap.put(PUIALIAS_INVENTORY_MANAGER,
                    uialias.getINVENTORY_MANAGER());
            values.put(PUIALIAS_KEYCUSTOMER, uialias.getKEYCUSTOMER());
            uialiasHashMap.put(PUIALIAS_KEYCUSTOMER, uialias.getKEYCUSTOMER());
            // The map put for ORDER1 uses the same getORDER() call, so the map and the row stay
            // identical for this key.
            values.put(PUIALIAS_ORDER1, uialias.getORDER());
            uialiasHashMap.put(PUIALIAS_ORDER1, uialias.getORDER());
            values.put(PUIALIAS_OUTLET, uialias.getOUTLET());
            uialiasHashMap.put(PUIALIAS_OUTLET, uialias.getOUTLET());
            values.put(PUIALIAS_POP, uialias.getPOP());
            uialiasHashMap.put(PUIALIAS_POP, uialias.getPOP());
            values.put(PUIALIAS_SALE, uialias.getSALE());
            uialiasHashMap.put(PUIALIAS_SALE, uialias.getSALE());
            values.put(PUIALIAS_CASES, uialias.getCASE());
            uialiasHashMap.put(PUIALIAS_CASES, uialias.getCASE());
            values.put(PUIALIAS_ADD_COMMENT, uialias.getADD_COMMENT());
            uialiasHashMap.put(PUIALIAS_ADD_COMMENT, uialias.getADD_COMMENT());
            values.put(PUIALIAS_COLLATERAL, uialias.getCOLLATERAL());
            uialiasHashMap.put(PUIALIAS_COLLATERAL, uialias.getCOLLATERAL());
            values.put(PUIALIAS_END_OF_DAY, uialias.getEND_OF_DAY());
            uialiasHashMap.put(PUIALIAS_END_OF_DAY, uialias.getEND_OF_DAY());
            values.put(PUIALIAS_ADD_CLAIM, uialias.getADD_CLAIM());
            uialiasHashMap.put(PUIALIAS_ADD_CLAIM, uialias.getADD_CLAIM());
            values.put(PUIALIAS_MY_CLAIM, uialias.getMY_CLAIM());
            uialiasHashMap.put(PUIALIAS_MY_CLAIM, uialias.getMY_CLAIM());
            values.put(PUIALIAS_CLAIM_APPROVAL, uialias.getCLAIM_APPROVAL());
            uialiasHashMap.put(PUIALIAS_CLAIM_APPROVAL,
                    uialias.getCLAIM_APPROVAL());
            values.put(PUIALIAS_GENERIC_FORM, uialias.getGENERIC_FORM());
            uialiasHashMap.put(PUIALIAS_GENERIC_FORM,
                    uialias.getGENERIC_FORM());
            values.put(PUIALIAS_STOCK_AT_WAREHOUSE,
                    uialias.getSTOCK_AT_WAREHOUSE());
            uialiasHashMap.put(PUIALIAS_STOCK_AT_WAREHOUSE,
                    uialias.getSTOCK_AT_WAREHOUSE());
            values.put(PUIALIAS_OPEN_BIDS, uialias.getOPEN_BIDS());
            uialiasHashMap.put(PUIALIAS_OPEN_BIDS, uialias.getOPEN_BIDS());
            values.put(PUIALIAS_BID_HISTORY, uialias.getBID_HISTORY());
            uialiasHashMap.put(PUIALIAS_BID_HISTORY, uialias.getBID_HISTORY());
            values.put(PUIALIAS_REPRINT, uialias.getREPRINT());
            uialiasHashMap.put(PUIALIAS_REPRINT, uialias.getREPRINT());
            values.put(PUIALIAS_ATTENDANCE_LIST, uialias.getATTENDANCE_LIST());
            uialiasHashMap.put(PUIALIAS_ATTENDANCE_LIST,
                    uialias.getATTENDANCE_LIST());
            values.put(PUIALIAS_AGEING_REPORT, uialias.getAGEING_REPORT());
            uialiasHashMap.put(PUIALIAS_AGEING_REPORT,
                    uialias.getAGEING_REPORT());
            values.put(PUIALIAS_STOCK, uialias.getSTOCK());
            uialiasHashMap.put(PUIALIAS_STOCK, uialias.getSTOCK());
            values.put(PUIALIAS_SALE_RETURN, uialias.getSALE_RETURN());
            uialiasHashMap.put(PUIALIAS_SALE_RETURN, uialias.getSALE_RETURN());
            values.put(PUIALIAS_ACTIVITY_FORM, uialias.getACTIVITY_FORM());
            uialiasHashMap.put(PUIALIAS_ACTIVITY_FORM,
                    uialias.getACTIVITY_FORM());
            values.put(PUIALIAS_PICTURE, uialias.getPICTURE());
            uialiasHashMap.put(PUIALIAS_PICTURE, uialias.getPICTURE());
            values.put(PUIALIAS_COLLECTION, uialias.getCOLLECTION());
            uialiasHashMap.put(PUIALIAS_COLLECTION, uialias.getCOLLECTION());
            values.put(PUIALIAS_ADD_ACTIVITY, uialias.getADD_ACTIVITY());
            uialiasHashMap.put(PUIALIAS_ADD_ACTIVITY, uialias.getADD_ACTIVITY());
            values.put(PUIALIAS_ORDER_MORE, uialias.getORDER_MORE());
            uialiasHashMap.put(PUIALIAS_ORDER_MORE, uialias.getORDER_MORE());
            values.put(PUIALIAS_SALE_MORE, uialias.getSALE_MORE());
            uialiasHashMap.put(PUIALIAS_SALE_MORE, uialias.getSALE_MORE());
            values.put(PUIALIAS_ADD_SALE, uialias.getADD_SALE());
            uialiasHashMap.put(PUIALIAS_ADD_SALE, uialias.getADD_SALE());
            values.put(PUIALIAS_ADD_ORDER, uialias.getADD_ORDER());
            uialiasHashMap.put(PUIALIAS_ADD_ORDER, uialias.getADD_ORDER());
            values.put(PUIALIAS_VALUE_ADDED_STOCK,
                    uialias.getVALUE_ADDED_STOCK());
            uialiasHashMap.put(PUIALIAS_VALUE_ADDED_STOCK,
                    uialias.getVALUE_ADDED_STOCK());
            values.put(PUIALIAS_ORDER_FULFILLMENT,
                    uialias.getORDER_FULFILLMENT());
            uialiasHashMap.put(PUIALIAS_ORDER_FULFILLMENT,
                    uialias.getORDER_FULFILLMENT());
            values.put(PUIALIAS_ASSET_ORDER, uialias.getASSET_ORDER());
            uialiasHashMap.put(PUIALIAS_ASSET_ORDER, uialias.getASSET_ORDER());
            values.put(PUIALIAS_ASSET_EXISTS, uialias.getEXISTING_ASSET());
            uialiasHashMap.put(PUIALIAS_ASSET_EXISTS,
                    uialias.getEXISTING_ASSET());
            values.put(PUIALIAS_OUTLET_TYPE, uialias.getOUTLET_TYPE());
            uialiasHashMap.put(PUIALIAS_OUTLET_TYPE,
                    uialias.getOUTLET_TYPE());
            values.put(PUIALIAS_OUTLET_CATEGORY, uialias.getOUTLET_CATEGORY());
            uialiasHashMap.put(PUIALIAS_OUTLET_CATEGORY,
                    uialias.getOUTLET_CATEGORY());
            // STOCK_HEADING and BEAT come from the UiAliases constants class rather than from
            // local strings. Their text serves as both the column name and the map key, so
            // changing one of those constants changes both.
            values.put(UiAliases.STOCK_HEADING, uialias.getSTOCK_HEADING());
            uialiasHashMap.put(UiAliases.STOCK_HEADING,
                uialias.getSTOCK_HEADING());
            values.put(UiAliases.BEAT, uialias.getBEAT());
            uialiasHashMap.put(UiAliases.BEAT,
                    uialias.getBEAT());
            // Hands back the same map object fetched above, now refilled. This call comes before
            // insertOrThrow.
            mAppModel.getGetCompanyInfoModel().setUiAliases(uialiasHashMap);
            // The null second argument is the nullColumnHack, which SQLite needs only when the
            // ContentValues is empty. Here values always holds at least fifty alias keys, even
            // when a getter returns null, because put() keeps keys that have null values.
            mDbHelper.getDatabase().insertOrThrow(PUIALIAS_ALIAS_ID, null,
                    values);
            // Runs after the row is written, on the same object that was passed to setUiAliases().
            // Whether the model's aliases survive this call depends on whether setUiAliases()
            // keeps that reference or makes its own copy.
            uialiasHashMap.clear();
        }

        // A new ContentValues is needed here. Reusing the alias one would send its ZONE, OUTLET
        // and other keys to TelvanoCompanyInfo along with the company columns.
        values = new ContentValues();
        // Company columns come first, each read again through getCompany(). The values are stored
        // as the getters return them, and a null getter result becomes SQL NULL in that column.
        values.put(COL_COMP_ID, companyInfo.getCompany().getId());
        values.put(COL_COMP_NAME, companyInfo.getCompany().getName());
        values.put(COL_COMP_ADD, companyInfo.getCompany().getAddress());
        values.put(COL_COMP_PHNO, companyInfo.getCompany().getPhoneno());
        values.put(COL_COMP_TIN, companyInfo.getCompany().getTaxno());
        values.put(COL_COMP_TNC, companyInfo.getCompany().getTnc());
        values.put(COL_COMP_SETTINGS_ID, companyInfo.getCompany().getTnc());

        // Settings columns start here. retrieve() reads every column with getString(), so whatever
        // type is stored here comes back as text; an integer 1, for example, is read back as "1".
        values.put(COL_COMP_SETTINGS_isordercustomized,
                companyInfo.getSetting().getIsordercustomized());
        values.put(COL_COMP_SETTINGS_isoutletcustomized,
                companyInfo.getSetting().getIsoutletcustomized());
        values.put(COL_COMP_SETTINGS_ispaymentcustomized,
                companyInfo.getSetting().getIspaymentcustomized());
        values.put(COL_COMP_SETTINGS_merchandising, companyInfo.getSetting()
                .getMerchandising());
        values.put(COL_COMP_SETTINGS_oms, companyInfo.getSetting().getOms());
        values.put(COL_COMP_SETTINGS_qtyincases, companyInfo.getSetting()
                .getQtyincases());
        values.put(COL_COMP_SETTINGS_sms, companyInfo.getSetting().getSms());
        // Stored under "forcenrotlt". The read in retrieve() comes much later in the loop, which
        // is fine because lookups are by name.
        values.put(COL_COMP_SETTINGS_FORCE_NEAREST_OUTLETS, companyInfo
                .getSetting().getForcenrotlt());
        values.put(COL_COMP_SETTINGS_attendance, companyInfo.getSetting()
                .getAttendance());
        values.put(COL_COMP_SETTINGS_outletloc, companyInfo.getSetting()
                .getOutletloc());
        // logo_url is a company value placed among the settings puts. It comes from
        // getCompany().getLogo_url().
        values.put(COL_COMP_LOGOURL, companyInfo.getCompany().getLogo_url());
        // Columns written through literals such as "applyscheme" have no field. retrieve() repeats
        // each literal, so both copies must be kept identical.
        values.put("applyscheme", companyInfo.getSetting().getApplyscheme());
        values.put("applyvariablediscount", companyInfo.getSetting()
                .getApplyvariablediscount());
        // The column "fbvar" is written from getFbvarszform() and read back through
        // setFbvarszform().
        values.put("fbvar", companyInfo.getSetting().getFbvarszform());
        values.put("activity", companyInfo.getSetting().getActivity());
        values.put(COL_COMP_SETTINGS_AttendanceImage, companyInfo.getSetting()
                .getAttendanceimage());
        // First of two writes of getCompstk(), this one to the "compstock" column.
        values.put("compstock", companyInfo.getSetting().getCompstk());

        values.put(COL_COMP_SETTINGS_AUTOAPPROVEATTENDANCE, companyInfo
                .getSetting().getAutoapproveattendance());
        values.put(COL_COMP_SETTINGS_MARKREPORTEEATTENDANCE, companyInfo
                .getSetting().getMarkreporteeattendance());

        values.put(COL_COMP_SETTINGS_IDEALORDER, companyInfo.getSetting()
                .getIdealorder());
        values.put(COL_COMP_SETTINGS_PRICE_PER_UNIT, companyInfo.getSetting()
                .getPriceperunit());

        // Second write of getCompstk(), this time to the "compstk" column named by the field, so
        // after an insert both columns hold the same value.
        values.put(COL_COMP_SETTINGS_COMPSTK, companyInfo.getSetting()
                .getCompstk());
        values.put(COL_COMP_SETTINGS_VALADDSTK, companyInfo.getSetting()
                .getValaddstk());

        values.put(COL_COMP_SETTINGS_USESIZEFORCALCULATION,
                companyInfo.getSetting().getUsesizeforcalculation());

        values.put(COL_COMP_SETTINGS_APPLY_VARIABLEDISCOUNT_SKUWISE,
                companyInfo.getSetting().getApplyvariablediscountskuwise());

        values.put(COL_COMP_SETTINGS_APPLY_CATEGORY_DISCOUNT, companyInfo
                .getSetting().getApplycategorydiscount());
        values.put(COL_ORDER_RETAILER_PIC, companyInfo.getSetting()
                .getOrderretailerpic());
        // The literal columns donotshowskuintargets, amountvisible, tracklocation and
        // showstockwithordersale each have a matching read in retrieve() under the same literal.
        values.put("donotshowskuintargets", companyInfo.getSetting()
                .getDonotshowskuintargets());
        values.put("amountvisible", companyInfo.getSetting().getAmountvisible());
        values.put("tracklocation", companyInfo.getSetting().getTracklocation());
        values.put("showstockwithordersale", companyInfo.getSetting()
                .getShowstockwithordersale());
        values.put("paymentwisecolor", companyInfo.getSetting().getPaymentwisecolor());

        // services and lms are plain literal columns whose names match their accessors on both the
        // write and the read side.
        values.put("services", companyInfo.getSetting().getServices());
        values.put("lms", companyInfo.getSetting().getLms());

        values.put("hideorderstotal", companyInfo.getSetting()
                .getHideorderstotal());
        values.put("autofillorder", companyInfo.getSetting().getAutofillorder());
        values.put("activitypicturecompulsory", companyInfo.getSetting()
                .getActivitypicturecompulsory());

        // The column "showordergraph" is filled from getShowgraphorderview(), and retrieve() hands
        // it to setShowgraphorderview().
        values.put("showordergraph", companyInfo.getSetting()
                .getShowgraphorderview());
        values.put("showordersign", companyInfo.getSetting().getShowordersign());

        // The column "readgeolocation" pairs with getReadGeoLocation() here and
        // setReadGeoLocation() on the read.
        values.put("readgeolocation", companyInfo.getSetting()
                .getReadGeoLocation());
        values.put(COL_VARIANT_SUBCATEGORY, companyInfo.getSetting()
                .getVariantsubcategory());

        // profilepiccompulsary is written from getProfilepiccompulsary().
        values.put("profilepiccompulsary", companyInfo.getSetting()
                .getProfilepiccompulsary());
        values.put("showqrcode", companyInfo.getSetting().getShowqrcode());
        values.put("showdraftoption", companyInfo.getSetting().getShowdraftoption());
        values.put(COL_SHOW_CALLSUMMARY_COMMENT, companyInfo.getSetting().getShowcallsummarycomment());
        // freeskuprice, disschoption and disschpriority are literal columns.
        // COL_FREE_SKU_LOWEST_PRICE, a few puts below, is a separate column with its own accessor.
        values.put("freeskuprice",companyInfo.getSetting().getFreeskuprice());
        values.put("disschoption",companyInfo.getSetting().getDisschoption());
        values.put("disschpriority",companyInfo.getSetting().getDisschpriority());
        values.put(COL_SHOW_PENDING_ORDERS, companyInfo.getSetting().getShowpendingorders());
        // The mixed-case literals showSkuSortOption and showPrintReceiptskuCodewise are repeated
        // with the same case in retrieve(); keep both spellings identical.
        values.put("showSkuSortOption", companyInfo.getSetting().getShowSkuSortOption());
        values.put(COL_FREE_SKU_LOWEST_PRICE, companyInfo.getSetting().getFreeskulowestprice());
        // The column "maxmonthleave" is stored as getMaxmonthleave() returns it and read back as a
        // string.
        values.put("maxmonthleave", companyInfo.getSetting().getMaxmonthleave());
        // The column "onlocationoption" pairs with getOnLocationOption() and
        // setOnLocationOption().
        values.put("onlocationoption", companyInfo.getSetting().getOnLocationOption());
        values.put("showPrintReceiptskuCodewise", companyInfo.getSetting().getShowPrintReceiptskuCodewise());
        values.put("showquantityinunitcase", companyInfo.getSetting().getShowquantityinunitcase());

        values.put(COL_COMP_SETTINGS_shownearestoutlets, companyInfo
                .getSetting().getShowNearestOutlets());
        values.put(COL_COMP_SETTINGS_stockatoutletorder, companyInfo
                .getSetting().getStockatoutletorder());
        values.put(COL_COMP_SETTINGS_deliverytime, companyInfo.getSetting()
                .getDeliverytime());
        // showbatchdateinreturn sits between deliverytime and shortage here and in the same place
        // in retrieve(), although neither method depends on that order.
        values.put("showbatchdateinreturn", companyInfo.getSetting().getShowbatchdateinreturn());
        values.put(COL_COMP_SETTINGS_shortage, companyInfo.getSetting()
                .getShortage());
        values.put(COL_COMP_SETTINGS_convertedcases, companyInfo.getSetting()
                .getConvertedcases());
        values.put(COL_COMP_SETTINGS_outletbalance, companyInfo.getSetting()
                .getOutletbalance());
        // The column "addoutletoffline" is written from getAddofflineoutlet() and read into
        // setAddofflineoutlet(); the word order differs between the column and the accessors.
        values.put("addoutletoffline", companyInfo.getSetting()
                .getAddofflineoutlet());

        values.put("showcategorywisetarget", companyInfo.getSetting().getShowcategorywisetarget());
        values.put("showskuwisetarget", companyInfo.getSetting().getShowskuwisetarget());
        values.put("showdistributertarget", companyInfo.getSetting().getShowdistributertarget());
        // The column "showachievementpercent" is written from getShowpercentTodaysAchievemnt(),
        // and retrieve() passes it to setShowpercentTodaysAchievemnt().
        values.put("showachievementpercent", companyInfo.getSetting().getShowpercentTodaysAchievemnt());
        // The column "editorder" pairs with getEditOrder() and setEditOrder().
        values.put("editorder", companyInfo.getSetting().getEditOrder());
        values.put("showextraperformancecol", companyInfo.getSetting().getShowextraperformancecol());
        values.put("enterskuprice", companyInfo.getSetting().getEnterskuprice());
        // Unlike the puts around them, lbtno and retailinvoice come from getCompany().
        values.put(COL_COMP_LBTNO, companyInfo.getCompany().getLbtno());
        values.put(COL_COMP_RETAILINVOICE, companyInfo.getCompany().getRetailinvoice());
        // Back to settings values: claimfuelreimbursement and everything after it is read from
        // getSetting().
        values.put(COL_COMP_CLAIMFUELREIMBURSEMENT, companyInfo.getSetting().getClaimfuelreimbursement());

        values.put(COL_COMP_SETTINGS_sendpushnotify, companyInfo.getSetting().getSendpushnotify());
        values.put(COL_COMP_SETTINGS_attendancelocationtimeout, companyInfo.getSetting().getAttendancelocationtimeout());
        values.put(COL_COMP_SETTINGS_showhq, companyInfo.getSetting().getShowhq());
        values.put(COL_COMP_SETTINGS_QUANTITYINDECIMAL, companyInfo.getSetting().getQuantityindecimal());
        values.put(COL_COMP_SETTINGS_LOCATIONONSUBMIT, companyInfo.getSetting().getLocationonsubmit());
        values.put(COL_CHECKDUPLICATEOUTLETS, companyInfo.getSetting().getCheckduplicateoutlets());
        values.put(COL_COMP_SETTINGS_BLOCKORDERS, companyInfo.getSetting().getBlockorders());
        values.put(COL_COMP_SETTINGS_TABBEDACTIVITYFORMS, companyInfo.getSetting().getTabbedactivityforms());
        values.put(COL_COMP_SETTINGS_ORIGINALIMAGE, companyInfo.getSetting().getOriginalimage());
        values.put(COL_COMP_SETTINGS_SHOWDISCOUNTCOMMUNICATION, companyInfo.getSetting().getShowDiscountCommunication());
        values.put(COL_COMP_SETTINGS_CHECKOUTLETBALANCEINORDER, companyInfo.getSetting().getCheckoutletbalanceinorder());
        values.put(COL_COMP_SETTINGS_SHOWNOLOCATIONPOPUP, companyInfo.getSetting().getShownolocationpopup());
        values.put(COL_COMP_SETTINGS_ALLOWMARKINCOMPLETE, companyInfo.getSetting().getAllowmarkincomplete());
        // The column "trackgeolocationtime" is paired with getTrackGeoLocationTime().
        values.put(COL_COMP_SETTINGS_TRACKGEOLOCATIONTIME, companyInfo.getSetting().getTrackGeoLocationTime());
        values.put(COL_COMP_SETTINGS_SHOWFROMWAREHOUSE, companyInfo.getSetting().getShowfromwarehouse());
        values.put(COL_COMP_SETTINGS_SHOWSYNCSCREENONLOGIN, companyInfo.getSetting().getShowsyncscreenonlogin());
        values.put(COL_COMP_SETTINGS_UPDATEOUTLETLOCATIONVIAMAP, companyInfo.getSetting().getUpdateoutletlocationviamap());
        values.put(COL_COMP_SETTINGS_ONLINEDSR, companyInfo.getSetting().getOnlinedsr());
        values.put(COL_COMP_SETTINGS_ABSOLUTEDISCOUNTOPTION, companyInfo.getSetting().getAbsolutediscountoption());
        values.put(COL_COMP_SETTINGS_TABBEDGENERICFORMS, companyInfo.getSetting().getTabbedgenericforms());
        values.put(COL_COMP_SETTINGS_FREQUENTUSEDPRODUCTS, companyInfo.getSetting().getFrequentusedproducts());
        values.put(COL_COMP_SETTINGS_SUGGESTEDORDER, companyInfo.getSetting().getSuggestedorder());
        values.put(COL_COMP_SETTINGS_SAVEAREABEAT, companyInfo.getSetting().getSaveareabeat());
        values.put(COL_COMP_SETTINGS_USEBUILTINCAMERAAPP, companyInfo.getSetting().getUsebuiltincameraapp());
        values.put(COL_COMP_SETTINGS_PARTIALFULFILLMENT, companyInfo.getSetting().getPartialfulfillment());
        values.put(COL_COMP_SETTINGS_QUANTITYINUNITCASE, companyInfo.getSetting().getQuantityinunitcase());
        // The column "locationtrackingcutofftime" is written as the getter returns it; retrieve()
        // reads it back as a string through setLocationtrackingcutofftime().
        values.put(COL_LOCATIONTRACKINGCUTOFFTIME, companyInfo.getSetting().getLocationtrackingcutofftime());
        values.put(COL_ADDLOADINTONEXTDAY, companyInfo.getSetting().getAddloadintonextday());
        values.put(COL_EDITOUTLETLOCATION, companyInfo.getSetting().getEditoutletlocation());
        values.put(COL_EDITOUTLETPICTURE, companyInfo.getSetting().getEditoutletpicture());
        values.put(COL_SHOWVATINPRINTRECEIPT, companyInfo.getSetting().getShowvatinprintreceipt());
        values.put(COL_TRANSACTONINMRP, companyInfo.getSetting().getTransactioninmrp());
        // The "showmfgdateinstock" column takes getMFD().
        values.put(COL_SHOWMFGDATEINSTOCK, companyInfo.getSetting().getMFD());
        values.put(COL_TRANSACTIONMODE, companyInfo.getSetting().getTransactionMode());
        // claimblockingdate, multiplyingfactor and the puts after them are all stored unchanged
        // from their getters. No conversion or validation happens in this class.
        values.put(COL_CLAIMBLOCKINGDATE, companyInfo.getSetting().getClaimBlockingDate());
        values.put(COL_MULTIPLYINGFACTOR, companyInfo.getSetting().getMultiplyingFactor());
        values.put(COL_SUGGESTEDORDERWITHTARGET, companyInfo.getSetting().getSuggestedOrderWithTarget());
        values.put(COL_HIDECREDITLIMITANDBALANCE, companyInfo.getSetting().getHideCreditLimitAndBalance());
        values.put(COL_RETURN_AS_REPLACEMENT,companyInfo.getSetting().getReturnAsReplacement());
        values.put(COL_SALE_COLLTN_RETURN, companyInfo.getSetting().getSaleColltnReturn());

        Logg.d(TAG, "Inserted data to companyinfo");
        // The result is the SQLite rowid given to the new company row. It is returned to the
        // caller, while the alias insert's id is not kept anywhere.
        commitValue = mDbHelper.getDatabase().insertOrThrow(
                "TelvanoCompanyInfo", null, values);
        return commitValue;
    }

    /**
     * Returns null when the query gives no cursor or no rows. Otherwise it loops over every row
     * and replaces the company and settings objects each time, so with several rows only the last
     * row survives. Only the TelvanoCompanyInfo table is read here; UI aliases are not loaded back
     * into the model.
     */
    public DCompanyInfo retrieve() {
        // Stays null unless the query yields a cursor with at least one row, so the two empty
        // cases give the same result.
        DCompanyInfo companyInfo = null;
        // select * returns every column, so each getColumnIndex lookup below can find its column
        // by name, whatever the column order in the table.
        String sqlQuery = "select * from TelvanoCompanyInfo;";
        // Goes through the helper's own rawQuery() rather than getDatabase(). The null check below
        // covers the case where it returns no cursor.
        Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);

        // Both conditions must hold before any object is created. The short-circuit && keeps
        // getCount() from being called on a null cursor.
        if (cursor != null && cursor.getCount() > 0) {
            // Created once, outside the loop, so each row overwrites the company and settings of
            // the same DCompanyInfo.
            companyInfo = new DCompanyInfo();
            // A fresh cursor is positioned before the first row. moveToNext() moves to row 0 on
            // the first call and returns false after the last row, which ends the loop.
            while (cursor.moveToNext()) {
                // A new PCompanyInfo for every row, so no field from an earlier row survives into
                // the next one.
                companyInfo.setCompany(new PCompanyInfo());

                // getString() returns null for an SQL NULL, so an empty column reaches the setter
                // as null rather than as an empty string.
                companyInfo.getCompany().setId(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_ID)));
                companyInfo.getCompany()
                        .setName(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_NAME)));
                companyInfo
                        .getCompany()
                        .setAddress(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_ADD)));
                companyInfo.getCompany().setPhoneno(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_PHNO)));
                companyInfo.getCompany().setTaxno(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_TIN)));
                companyInfo
                        .getCompany()
                        .setTnc(cursor.getString(cursor
                                .getColumnIndex(COL_COMP_TNC)));

                // A new settings object per row, matching the company object above.
                companyInfo.setSetting(new PCompanySettings());
                companyInfo
                        .getSetting()
                        .setIsordercustomized(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_isordercustomized)));
                companyInfo
                        .getSetting()
                        .setIsoutletcustomized(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_isoutletcustomized)));
                companyInfo
                        .getSetting()
                        .setIspaymentcustomized(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_ispaymentcustomized)));
                companyInfo
                        .getSetting()
                        .setMerchandising(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_merchandising)));
                companyInfo
                        .getSetting()
                        .setOms(cursor.getString(cursor
                                .getColumnIndex(COL_COMP_SETTINGS_oms)));
                companyInfo
                        .getSetting()
                        .setQtyincases(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_qtyincases)));
                companyInfo
                        .getSetting()
                        .setSms(cursor.getString(cursor
                                .getColumnIndex(COL_COMP_SETTINGS_sms)));
                companyInfo
                        .getSetting()
                        .setAttendance(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_attendance)));
                companyInfo
                        .getSetting()
                        .setOutletloc(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_outletloc)));

                // Reads "logo_url" by literal; this is the same text that COL_COMP_LOGOURL holds
                // on the write side.
                companyInfo.getCompany().setLogo_url(
                        cursor.getString(cursor.getColumnIndex("logo_url")));

                // The literal "applyscheme" must match the literal used in insert().
                companyInfo.getSetting().setApplyscheme(
                        cursor.getString(cursor.getColumnIndex("applyscheme")));
                companyInfo
                        .getSetting()
                        .setApplyvariablediscount(
                                cursor.getString(cursor
                                        .getColumnIndex("applyvariablediscount")));
                // The "fbvar" column goes into setFbvarszform(), the counterpart of the getter
                // used on write.
                companyInfo.getSetting().setFbvarszform(
                        cursor.getString(cursor.getColumnIndex("fbvar")));
                companyInfo.getSetting().setActivity(
                        cursor.getString(cursor.getColumnIndex("activity")));
                companyInfo
                        .getSetting()
                        .setAttendanceimage(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_AttendanceImage)));
                // First of two setCompstk() calls, reading the "compstock" column. The later call,
                // which reads "compstk", replaces this value.
                companyInfo.getSetting().setCompstk(
                        cursor.getString(cursor.getColumnIndex("compstock")));

                companyInfo
                        .getSetting()
                        .setAutoapproveattendance(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_AUTOAPPROVEATTENDANCE)));
                companyInfo
                        .getSetting()
                        .setMarkreporteeattendance(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_MARKREPORTEEATTENDANCE)));

                companyInfo
                        .getSetting()
                        .setIdealorder(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_IDEALORDER)));
                companyInfo
                        .getSetting()
                        .setPriceperunit(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_PRICE_PER_UNIT)));

                // forcenrotlt is read here, well after its position in insert(). Read order does
                // not matter because every lookup is by name.
                companyInfo
                        .getSetting()
                        .setForcenrotlt(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_FORCE_NEAREST_OUTLETS)));
                // Second setCompstk() call. Its "compstk" value is the one that remains, and since
                // insert() wrote the same getter to both columns, the two normally hold the same
                // text.
                companyInfo
                        .getSetting()
                        .setCompstk(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_COMPSTK)));
                companyInfo
                        .getSetting()
                        .setValaddstk(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_VALADDSTK)));

                // Reading into a local and then calling the setter has the same effect as the
                // inline form used elsewhere.
                String useSizeForCalculation = cursor
                        .getString(cursor
                                .getColumnIndex(COL_COMP_SETTINGS_USESIZEFORCALCULATION));
                companyInfo.getSetting().setUsesizeforcalculation(
                        useSizeForCalculation);

                String applyVariableDiscountSkuwise = cursor
                        .getString(cursor
                                .getColumnIndex(COL_COMP_SETTINGS_APPLY_VARIABLEDISCOUNT_SKUWISE));
                companyInfo.getSetting().setApplyvariablediscountskuwise(
                        applyVariableDiscountSkuwise);

                String applyCategoryDiscount = cursor.getString(cursor
                        .getColumnIndex(COL_COMP_SETTINGS_APPLY_CATEGORY_DISCOUNT));
                companyInfo.getSetting().setApplycategorydiscount(
                        applyCategoryDiscount);

                String orderRetailerPic = cursor.getString(cursor
                        .getColumnIndex(COL_ORDER_RETAILER_PIC));
                companyInfo.getSetting().setOrderretailerpic(orderRetailerPic);

                // Reads the literal "donotshowskuintargets", the same text written by insert().
                String dontShowSku = cursor.getString(cursor
                        .getColumnIndex("donotshowskuintargets"));
                companyInfo.getSetting().setDonotshowskuintargets(dontShowSku);

                String amountvisible = cursor.getString(cursor
                        .getColumnIndex("amountvisible"));
                companyInfo.getSetting().setAmountvisible(amountvisible);

                String tracklocation = cursor.getString(cursor
                        .getColumnIndex("tracklocation"));
                companyInfo.getSetting().setTracklocation(tracklocation);

                String showStockWithOrderSale = cursor.getString(cursor
                        .getColumnIndex("showstockwithordersale"));
                companyInfo.getSetting().setShowstockwithordersale(
                        showStockWithOrderSale);

                String paymentwisecolor = cursor.getString(cursor
                        .getColumnIndex("paymentwisecolor"));
                companyInfo.getSetting().setPaymentwisecolor(
                        paymentwisecolor);

                // services and lms are read with literals whose text matches their setters.
                String services = cursor.getString(cursor.getColumnIndex("services"));
                companyInfo.getSetting().setServices(services);

                String lms = cursor.getString(cursor.getColumnIndex("lms"));
                companyInfo.getSetting().setLms(lms);

                String hideorderstotal = cursor.getString(cursor.getColumnIndex("hideorderstotal"));
                companyInfo.getSetting().setHideorderstotal(hideorderstotal);

                String autofillorder = cursor.getString(cursor.getColumnIndex("autofillorder"));
                companyInfo.getSetting().setAutofillorder(autofillorder);

                String activitypicturecompulsory = cursor.getString(cursor
                        .getColumnIndex("activitypicturecompulsory"));
                companyInfo.getSetting().setActivitypicturecompulsory(activitypicturecompulsory);

                // The "showordergraph" column feeds setShowgraphorderview(), mirroring the write
                // side.
                String showordergraph = cursor.getString(cursor.getColumnIndex("showordergraph"));
                companyInfo.getSetting().setShowgraphorderview(showordergraph);

                String showordersign = cursor.getString(cursor.getColumnIndex("showordersign"));
                companyInfo.getSetting().setShowordersign(showordersign);

                // The "readgeolocation" column feeds setReadGeoLocation().
                String readgeolocation = cursor.getString(cursor
                        .getColumnIndex("readgeolocation"));
                companyInfo.getSetting().setReadGeoLocation(readgeolocation);

                String variantsubcategory = cursor
                        .getString(cursor
                                .getColumnIndex(COL_VARIANT_SUBCATEGORY));
                companyInfo.getSetting().setVariantsubcategory(variantsubcategory);

                // This reads "profilepiccompulsary". insert() fills that column from
                // getProfilepiccompulsary().
                String profilepiccompulsary = cursor.getString(cursor
                        .getColumnIndex("profilepiccompulsary"));
                companyInfo.getSetting().setProfilepiccompulsary(profilepiccompulsary);
                String showdraftoption = cursor.getString(cursor
                        .getColumnIndex("showdraftoption"));
                companyInfo.getSetting().setShowdraftoption(showdraftoption);

                String showqrcode = cursor.getString(cursor
                        .getColumnIndex("showqrcode"));
                companyInfo.getSetting().setShowqrcode(showqrcode);

                String showcallsummarycomment = cursor
                        .getString(cursor
                                .getColumnIndex(COL_SHOW_CALLSUMMARY_COMMENT));
                companyInfo.getSetting().setShowcallsummarycomment(
                        showcallsummarycomment);

                // freeskuprice, disschoption and disschpriority are read by literal and passed
                // straight to setters of the same names.
                String freeskuprice = cursor.getString(cursor
                        .getColumnIndex("freeskuprice"));
                companyInfo.getSetting().setFreeskuprice(freeskuprice);

                String disschoption = cursor.getString(cursor
                        .getColumnIndex("disschoption"));
                companyInfo.getSetting().setDisschoption(disschoption);

                String disschpriority = cursor.getString(cursor
                        .getColumnIndex("disschpriority"));
                companyInfo.getSetting().setDisschpriority(disschpriority);

                String showpendingorders = cursor
                        .getString(cursor
                                .getColumnIndex(COL_SHOW_PENDING_ORDERS));
                companyInfo.getSetting().setShowpendingorders(
                        showpendingorders);

                // This column's value is passed to setShowSkuSortOption.
                String showSkuSortOption = cursor.getString(cursor
                        .getColumnIndex("showSkuSortOption"));
                companyInfo.getSetting().setShowSkuSortOption(showSkuSortOption);

                String freeSkuLowestPrice = cursor
                        .getString(cursor
                                .getColumnIndex(COL_FREE_SKU_LOWEST_PRICE));
                companyInfo.getSetting().setFreeskulowestprice(
                        freeSkuLowestPrice);

                // The "maxmonthleave" column is read as text, whatever type insert() stored.
                String maxmonthleave = cursor.getString(cursor
                        .getColumnIndex("maxmonthleave"));
                companyInfo.getSetting().setMaxmonthleave(maxmonthleave);

                String onlocationoption = cursor.getString(cursor
                        .getColumnIndex("onlocationoption"));
                companyInfo.getSetting().setOnLocationOption(onlocationoption);

                String showPrintReceiptskuCodewise = cursor
                        .getString(cursor
                                .getColumnIndex("showPrintReceiptskuCodewise"));
                companyInfo.getSetting().setShowPrintReceiptskuCodewise(showPrintReceiptskuCodewise);

                String showquantityinunitcase = cursor
                        .getString(cursor
                                .getColumnIndex("showquantityinunitcase"));
                companyInfo.getSetting().setShowquantityinunitcase(showquantityinunitcase);

                companyInfo
                        .getSetting()
                        .setShowNearestOutlets(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_shownearestoutlets)));
                companyInfo
                        .getSetting()
                        .setStockatoutletorder(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_stockatoutletorder)));
                companyInfo
                        .getSetting()
                        .setDeliverytime(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_deliverytime)));
                // showbatchdateinreturn is read between deliverytime and shortage, as in insert().
                String showbatchdateinreturn = cursor.getString(cursor.getColumnIndex("showbatchdateinreturn"));
                companyInfo.getSetting().setShowbatchdateinreturn(showbatchdateinreturn);
                companyInfo
                        .getSetting()
                        .setShortage(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_shortage)));
                companyInfo
                        .getSetting()
                        .setConvertedcases(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_convertedcases)));
                companyInfo
                        .getSetting()
                        .setOutletbalance(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_outletbalance)));
                // The "addoutletoffline" column feeds setAddofflineoutlet().
                companyInfo
                        .getSetting()
                        .setAddofflineoutlet(
                                cursor.getString(cursor
                                        .getColumnIndex("addoutletoffline")));

                companyInfo
                        .getSetting()
                        .setShowcategorywisetarget(
                                cursor.getString(cursor
                                        .getColumnIndex("showcategorywisetarget")));
                companyInfo
                        .getSetting()
                        .setShowskuwisetarget(
                                cursor.getString(cursor
                                        .getColumnIndex("showskuwisetarget")));
                companyInfo
                        .getSetting()
                        .setShowdistributertarget(
                                cursor.getString(cursor
                                        .getColumnIndex("showdistributertarget")));
                // The "showachievementpercent" column feeds setShowpercentTodaysAchievemnt().
                companyInfo
                        .getSetting()
                        .setShowpercentTodaysAchievemnt(
                                cursor.getString(cursor
                                        .getColumnIndex("showachievementpercent")));
                companyInfo
                        .getSetting()
                        .setShowextraperformancecol(
                                cursor.getString(cursor
                                        .getColumnIndex("showextraperformancecol")));
                // The "editorder" column feeds setEditOrder().
                companyInfo.getSetting().setEditOrder(
                        cursor.getString(cursor.getColumnIndex("editorder")));

                companyInfo
                        .getSetting()
                        .setEnterskuprice(
                                cursor.getString(cursor
                                        .getColumnIndex("enterskuprice")));

                // lbtno and retailinvoice go onto the company object, not onto the settings,
                // matching the getCompany() source used in insert().
                companyInfo
                        .getCompany()
                        .setLbtno(
                                cursor.getString(cursor.getColumnIndex(COL_COMP_LBTNO)));

                companyInfo.getCompany().setRetailinvoice(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_RETAILINVOICE)));

                // From here on, every value goes onto the settings object.
                String claimFuelReimbursement = cursor.getString(cursor
                        .getColumnIndex(COL_COMP_CLAIMFUELREIMBURSEMENT));
                companyInfo.getSetting().setClaimfuelreimbursement(
                        claimFuelReimbursement);

                // The fields from sendpushnotify onward are read through the same fields insert()
                // used, so a change to any of those strings moves both the read and the write
                // together.
                companyInfo.getSetting().setSendpushnotify(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_sendpushnotify)));
                companyInfo.getSetting().setAttendancelocationtimeout(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_attendancelocationtimeout)));
                companyInfo.getSetting().setShowhq(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_showhq)));
                companyInfo.getSetting().setQuantityindecimal(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_QUANTITYINDECIMAL)));
                companyInfo.getSetting().setLocationonsubmit(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_LOCATIONONSUBMIT)));
                companyInfo.getSetting().setCheckduplicateoutlets(
                        cursor.getString(cursor.getColumnIndex(COL_CHECKDUPLICATEOUTLETS)));
                companyInfo.getSetting().setBlockorders(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_BLOCKORDERS)));
                companyInfo.getSetting().setTabbedactivityforms(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_TABBEDACTIVITYFORMS)));
                companyInfo.getSetting().setOriginalimage(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_ORIGINALIMAGE)));
                companyInfo.getSetting().setShowDiscountCommunication(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_SHOWDISCOUNTCOMMUNICATION)));
                companyInfo.getSetting().setCheckoutletbalanceinorder(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_CHECKOUTLETBALANCEINORDER)));
                companyInfo.getSetting().setShownolocationpopup(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_SHOWNOLOCATIONPOPUP)));
                companyInfo.getSetting().setAllowmarkincomplete(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_ALLOWMARKINCOMPLETE)));
                companyInfo.getSetting().setTrackGeoLocationTime(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_TRACKGEOLOCATIONTIME)));
                companyInfo.getSetting().setShowfromwarehouse(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_SHOWFROMWAREHOUSE)));
                companyInfo.getSetting().setShowsyncscreenonlogin(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_SHOWSYNCSCREENONLOGIN)));
                companyInfo.getSetting().setUpdateoutletlocationviamap(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_UPDATEOUTLETLOCATIONVIAMAP)));
                companyInfo.getSetting().setOnlinedsr(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_ONLINEDSR)));
                companyInfo.getSetting().setAbsolutediscountoption(
                        cursor.getString(cursor.getColumnIndex(COL_COMP_SETTINGS_ABSOLUTEDISCOUNTOPTION)));
                companyInfo
                        .getSetting()
                        .setTabbedgenericforms(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_TABBEDGENERICFORMS)));
                companyInfo
                        .getSetting()
                        .setFrequentusedproducts(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_FREQUENTUSEDPRODUCTS)));
                companyInfo
                        .getSetting()
                        .setSuggestedorder(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_SUGGESTEDORDER)));
                companyInfo
                        .getSetting()
                        .setSaveareabeat(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_SAVEAREABEAT)));
                companyInfo
                        .getSetting()
                        .setUsebuiltincameraapp(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_USEBUILTINCAMERAAPP)));
                companyInfo
                        .getSetting()
                        .setPartialfulfillment(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_PARTIALFULFILLMENT)));
                companyInfo
                        .getSetting()
                        .setQuantityinunitcase(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_COMP_SETTINGS_QUANTITYINUNITCASE)));

                companyInfo
                        .getSetting()
                        .setLocationtrackingcutofftime(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_LOCATIONTRACKINGCUTOFFTIME)));
                companyInfo
                        .getSetting()
                        .setAddloadintonextday(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_ADDLOADINTONEXTDAY)));
                companyInfo
                        .getSetting()
                        .setEditoutletlocation(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_EDITOUTLETLOCATION)));
                companyInfo
                        .getSetting()
                        .setEditoutletpicture(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_EDITOUTLETPICTURE)));
                companyInfo
                        .getSetting()
                        .setShowvatinprintreceipt(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_SHOWVATINPRINTRECEIPT)));
                companyInfo
                        .getSetting()
                    .setTransactioninmrp(
                        cursor.getString(cursor
                                .getColumnIndex(COL_TRANSACTONINMRP)));
                // The "showmfgdateinstock" column feeds setMFD().
                companyInfo
                        .getSetting()
                        .setMFD(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_SHOWMFGDATEINSTOCK)));
                // transactionmode, claimblockingdate and multiplyingfactor are all read as text,
                // whatever type they were stored as.
                companyInfo
                        .getSetting()
                        .setTransactionMode(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_TRANSACTIONMODE)));
                companyInfo
                        .getSetting()
                        .setClaimBlockingDate(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_CLAIMBLOCKINGDATE)));
                companyInfo
                        .getSetting()
                        .setMultiplyingFactor(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_MULTIPLYINGFACTOR)));
                companyInfo
                        .getSetting()
                        .setSuggestedOrderWithTarget(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_SUGGESTEDORDERWITHTARGET)));
                companyInfo
                        .getSetting()
                        .setHideCreditLimitAndBalance(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_HIDECREDITLIMITANDBALANCE)));
                companyInfo
                        .getSetting()
                        .setReturnAsReplacement(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_RETURN_AS_REPLACEMENT)));
                // Last value read for the row. The loop then moves on, and another row would
                // replace the company and settings objects built above.
                companyInfo
                        .getSetting()
                        .setSaleColltnReturn(
                                cursor.getString(cursor
                                        .getColumnIndex(COL_SALE_COLLTN_RETURN)));

            }
        }

        // Closes the cursor whether or not it had rows. The null check covers the case where
        // rawQuery() gave no cursor, and isClosed() avoids closing it twice.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // Holds the last row's data, or null when there was no cursor or no row.
        return companyInfo;

    }

    /**
     * Empties TelvanoCompanyInfo only. The TelvanoCompanyInfoUiAliases table is not touched, so
     * repeated inserts can add alias rows.
     */
    public void clear() {
        // Passes the helper and the table name to DbUtil.ClearTable().
        DbUtil.ClearTable(mDbHelper, "TelvanoCompanyInfo");
    }

}
