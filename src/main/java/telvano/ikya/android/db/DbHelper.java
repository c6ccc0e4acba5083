/*
 * Opens one SQLite database file per user and sends reads and writes to it through lock-guarded
 * wrappers, while the nested OpenHelper defines the whole schema. A DbHelper must be constructed
 * first, because its constructor stores the ApplicationModel in a static field that
 * OpenHelper.onUpgrade and getStringForSqlQuery both read. openDbForUser then builds an OpenHelper
 * for the file and caches the writable SQLiteDatabase in db. insert, query, rawQuery, update,
 * delete and execSQL all work on that cached handle, and return -1, null, 0 or nothing while it is
 * null. When the stored schema version is below DATABASE_VERSION, the upgrade deletes local files,
 * drops the tables named in Tablehelper.TABLES and reruns the creation script, so rows in those
 * tables do not survive a version bump.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

/**
 * An instance holds at most one open handle and one OpenHelper at a time. The wrappers share
 * mLock, so wrapper calls made through the same instance run one at a time. The model field is
 * static and is shared by every instance.
 */
public class DbHelper {

    /**
     * Stores aAppModel in a static field, so constructing any DbHelper replaces the model seen by
     * every instance and by OpenHelper.onUpgrade. If null is passed, onUpgrade and
     * getStringForSqlQuery fail with NullPointerException when they reach it.
     */
    public DbHelper(ApplicationModel aAppModel) {
        mAppmodel = aAppModel;
    }

    /**
     * Static because OpenHelper is a static nested class and can reach the model only through this
     * field. It stays null until the first DbHelper is constructed.
     */
    private static ApplicationModel mAppmodel;
    private final String TAG = getClass().getSimpleName();

    /**
     * Schema version passed to SQLiteOpenHelper. Raising it makes the next open of an older file
     * run onUpgrade, which wipes and recreates the listed tables. OpenHelper does not override
     * onDowngrade, so a file with a higher stored version is left to SQLiteOpenHelper's own
     * downgrade handling.
     */
    public static final int DATABASE_VERSION = 335;


    /**
     * Set together with db by openDbForUser and cleared together with it by close(). While both
     * are non-null, the cached handle is reused.
     */
    private OpenHelper mOpenHelper;
    /**
     * Monitor shared by the wrapper methods of this instance. openDbForUser, close and getDatabase
     * do not take it, and neither does work done directly on the handle returned by getDatabase.
     */
    private Object mLock = new Object();
    /**
     * OpenHelper prepends this to the sanitised user id, so user id 42 maps to the database file
     * telvano_42.
     */
    private static final String DATABASE_PREFIX = "telvano_";
    /**
     * Cached writable handle. Each wrapper tests it for null first, and that null test is how the
     * class reports a database that is closed or was never opened.
     */
    private SQLiteDatabase db;

    /**
     * Returns the cached handle when one is open, without looking at aUserId again. After opening
     * for user A, a call for user B returns A's database until close() runs. A null aUserId throws
     * NullPointerException from replace before any field changes.
     */
    public SQLiteDatabase openDbForUser(String aUserId) {
        // Path separators become underscores so the user id stays a single file name. For example
        // "a/b\c" becomes "a_b_c", and the database file is "telvano_a_b_c".
        String userDb = aUserId.replace("/", "_").replace("\\", "_");
        // Both fields are tested. If getWritableDatabase threw on an earlier call, mOpenHelper is
        // set but db is null, and a fresh OpenHelper takes its place on the next call.
        if (mOpenHelper == null || db == null) {
            // Only the sanitised id is passed here; OpenHelper adds DATABASE_PREFIX to form the
            // file name and supplies the fixed DATABASE_VERSION.
            mOpenHelper = new OpenHelper(ApplicationModel.getContext(), userDb);
            // getWritableDatabase creates or opens the file before returning. Inside
            // SQLiteOpenHelper's transaction it runs onCreate for a new file or onUpgrade for an
            // older version. If it throws, mOpenHelper is already assigned but db stays null.
            db = mOpenHelper.getWritableDatabase();
        }

        // Returned to the caller as well as cached, so later wrapper calls and direct use of this
        // handle reach the same SQLiteDatabase object.
        return db;
    }

    /**
     * Closes the handle before the helper and clears both fields. Afterwards the wrappers return
     * their closed-state values, and the next openDbForUser builds a new OpenHelper. A second call
     * does nothing because both fields are already null.
     */
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
        if (mOpenHelper != null) {
            mOpenHelper.close();
            mOpenHelper = null;
        }
    }

    /**
     * Returns the new row id, or -1 when no database is open. SQLiteDatabase.insert also returns
     * -1 when a row is rejected, for example by a NOT NULL or primary-key constraint, so the
     * result alone does not separate the two cases. aNullColumnHack names a column to set NULL
     * when aValues is empty, because SQLite does not accept an INSERT that lists no columns.
     */
    public long insert(String aTable, String aNullColumnHack, ContentValues aValues) {
        // Exits before taking the lock when nothing is open.
        if (db == null) {
            return -1;
        }
        // Preset to -1 so that the value returned matches the closed case if the inner check below
        // finds db null.
        long result = -1;
        synchronized (mLock) {
            // db is read again once the lock is held. If close() cleared it while this thread
            // waited, the method returns the preset -1 instead of dereferencing null.
            if (db != null) {
                result = db.insert(aTable, aNullColumnHack, aValues);
            }
        }

        return result;
    }

    /**
     * Builds a SELECT from the parts, binding aSelectionArgs to the ? marks in aSelection in
     * order. A null part drops its clause, and a null aColumns selects every column. Returns null
     * when no database is open. The lock covers only creating the Cursor; the caller reads rows
     * after the lock is released and must close the Cursor itself.
     */
    public Cursor query(String aTable, String[] aColumns, String aSelection,
                        String[] aSelectionArgs, String aGroupBy, String aHaving, String aOrderBy) {
        if (db == null) {
            return null;
        }
        synchronized (mLock) {
            return db.query(aTable, aColumns, aSelection, aSelectionArgs, aGroupBy, aHaving, aOrderBy);
        }
    }

    /**
     * Same as the overload above, plus aLimit, the text of a LIMIT clause. For example "10"
     * returns at most ten rows, "20,10" skips twenty rows and returns the next ten, and null means
     * no limit.
     */
    public Cursor query(String aTable, String[] aColumns, String aSelection,
                        String[] aSelectionArgs, String aGroupBy, String aHaving, String aOrderBy, String aLimit) {
        if (db == null) {
            return null;
        }
        synchronized (mLock) {
            return db.query(aTable, aColumns, aSelection, aSelectionArgs, aGroupBy, aHaving, aOrderBy, aLimit);
        }
    }

    /**
     * Runs aSql as written, binding aSelectionArgs to its ? placeholders in order. For example,
     * with args {"5"}, "SELECT name FROM TelvanoArea WHERE id = ?" matches rows whose id is '5'.
     * Returns null when the database is closed or when IllegalMonitorStateException is caught. SQL
     * errors, such as an unknown table, are not caught and reach the caller.
     */
    public Cursor rawQuery(String aSql, String[] aSelectionArgs) {
        if (db == null) {
            return null;
        }
        // Stays null if the catch below runs, so the caller gets the same result as for a closed
        // database.
        Cursor cursor = null;
        synchronized (mLock) {
            try {
                cursor = db.rawQuery(aSql, aSelectionArgs);
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    /**
     * Returns the number of rows changed, or 0 when the database is closed, so a 0 alone does not
     * show whether the database was open. A null aWhereClause updates every row of aTable, with
     * aWhereArgs bound to its ? marks.
     */
    public int update(String aTable, ContentValues aValues,
                      String aWhereClause, String[] aWhereArgs) {
        if (db == null) {
            return 0;
        }
        synchronized (mLock) {
            return db.update(aTable, aValues, aWhereClause, aWhereArgs);
        }
    }

    /**
     * Returns the number of rows removed, or 0 when the database is closed. A null aWhereClause
     * removes every row of aTable.
     */
    public int delete(String aTable, String aWhereClause, String[] aWhereArgs) {
        if (db == null) {
            return 0;
        }
        synchronized (mLock) {
            return db.delete(aTable, aWhereClause, aWhereArgs);
        }
    }

    /**
     * Runs a single statement that produces no rows, such as CREATE, DROP or DELETE. When no
     * database is open it returns without running or reporting anything. SQL errors are thrown as
     * SQLException.
     */
    public void execSQL(String sql) {
        if (db == null) {
            return;
        }
        synchronized (mLock) {
            db.execSQL(sql);
        }
    }

    /**
     * Hands out the cached handle, which is null before openDbForUser and after close. Work done
     * on it bypasses mLock and the null checks in the wrappers.
     */
    public SQLiteDatabase getDatabase() {
        return db;
    }


    /**
     * SQLiteOpenHelper that owns the schema. Being a static nested class, it has no reference to
     * an enclosing DbHelper; it uses the static DATABASE_PREFIX and DATABASE_VERSION, and in
     * onUpgrade the static mAppmodel.
     */
    public static class OpenHelper extends SQLiteOpenHelper {

        /**
         * aUserDb is the sanitised id from openDbForUser. The null CursorFactory selects SQLite's
         * default cursors.
         */
        public OpenHelper(Context context, String aUserDb) {
            super(context, DATABASE_PREFIX + aUserDb, null, DATABASE_VERSION);
        }

        /**
         * Runs once for a file with no stored version, inside SQLiteOpenHelper's transaction, and
         * again from onUpgrade after dropTables. Every CREATE TABLE here uses IF NOT EXISTS, so a
         * table that survived the drop keeps its old columns. The four CREATE INDEX statements do
         * not, so they throw if their index already exists, and that rolls back the whole
         * transaction.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Logg.i("DbHelper", "onCreate(): Creating databases");
            // Text columns left out of ContentValues get '' from their defaults, so readers see
            // empty strings rather than NULL. _id is filled by AUTOINCREMENT, which never reuses
            // the id of a deleted row.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoPersistantData (_id INTEGER PRIMARY KEY AUTOINCREMENT,cookie_id TEXT DEFAULT '',domain TEXT DEFAULT '',"
                    + "d_cookie TEXT DEFAULT '',start_time TEXT DEFAULT '',roleid TEXT DEFAULT '',rolename TEXT DEFAULT '',rolespecificid TEXT DEFAULT '');");
            // A single column with no declared key, so repeated inserts add more rows.
            // getStringForSqlQuery, for example, would return the value of the last row it reads.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLoginData (cookie_id  TEXT DEFAULT '');");
            // skunit_id and quantity are NOT NULL with no default, so an insert that leaves either
            // out is rejected and insert() returns -1. category_id and category_name fall back to
            // '10000' and 'All' when they are not given.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoStartingLoadout (_id INTEGER PRIMARY KEY AUTOINCREMENT,name  TEXT DEFAULT '',skunit_id TEXT NOT NULL,"
                    + "quantity TEXT NOT NULL,unitspercase TEXT DEFAULT '',sold TEXT DEFAULT '',damaged TEXT DEFAULT '',expired TEXT DEFAULT '',notselling TEXT DEFAULT '',nonpayment TEXT DEFAULT '',"
                    + "category_id TEXT DEFAULT '10000',category_name TEXT DEFAULT 'All');");
            // fordates defaults to the placeholder '0000-00-00 00:00:00', as in several tables
            // below. Rows saved without a date carry that value, which sorts before any real date
            // in text order because '0' comes before '2'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoMobileHealth (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id  TEXT DEFAULT '',service_status  TEXT DEFAULT '',"
                    + "phone_status TEXT DEFAULT '',data_connection_status TEXT DEFAULT '',signal_level TEXT DEFAULT '',device_info TEXT DEFAULT '',free_ram TEXT DEFAULT '',"
                    + "address TEXT DEFAULT '',free_device_memory TEXT DEFAULT '',used_device_memory TEXT DEFAULT '',battery_status TEXT DEFAULT '',app_installed TEXT DEFAULT '',"
                    + "bandwidth TEXT DEFAULT '',latitude TEXT DEFAULT '',longitude TEXT DEFAULT '',fordates TEXT DEFAULT '0000-00-00 00:00:00',alarm_time TEXT DEFAULT '' );");
            // Every column except the key is TEXT, including amounts and quantities. SQLite
            // compares and sorts them as text unless a query casts them, so '10' sorts before '9'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoDSDetail (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,invoice_id  TEXT DEFAULT '',skunit_id  TEXT DEFAULT '',"
                    + "cases TEXT DEFAULT '',units TEXT DEFAULT '',discountpercent TEXT DEFAULT '',status TEXT DEFAULT '',discountabsolute TEXT DEFAULT '',"
                    + "schemediscountpercent TEXT DEFAULT '',schemediscountabsolute TEXT DEFAULT '',unitsprice TEXT DEFAULT '',"
                    + "enteredVal TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '',fordates TEXT DEFAULT '0000-00-00 00:00:00',is_sampling TEXT DEFAULT '0');");
            // done has INTEGER affinity, so its text default '0' is stored as the number 0, and a
            // test such as done = 0 matches it.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoDSInvoiceTracker (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,invoice_id  TEXT DEFAULT '',invoice_date  TEXT DEFAULT '',"
                    + "invoice_time  TEXT DEFAULT '',done INTEGER DEFAULT '0',fordates TEXT DEFAULT '0000-00-00 00:00:00',submissiontime TEXT DEFAULT '0000-00-00 00:00:00',error TEXT DEFAULT '');");
            // name and address are NOT NULL with no default and must be supplied on insert.
            // followon defaults to '2090-11-11 12:00:00', which sorts after the real dates, so
            // ordering by followon puts rows that never had it set last. balance, credit_limit and
            // the other figures are TEXT and compare as text.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoBeatWiseOutlets (_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id  TEXT DEFAULT '',beat_id  TEXT DEFAULT '',"
                    + "beat_name  TEXT DEFAULT '',name TEXT NOT NULL,address TEXT NOT NULL,amount TEXT DEFAULT '',pending TEXT DEFAULT '',"
                    + "phone_number TEXT DEFAULT '',added TEXT DEFAULT '',done INTEGER DEFAULT '0',email TEXT DEFAULT '',ownername TEXT DEFAULT '',"
                    + "ownermobile TEXT DEFAULT '',outlet_type TEXT DEFAULT '',balance TEXT DEFAULT '0',longitude TEXT DEFAULT '',latitude TEXT DEFAULT '',"
                    + "caddress TEXT DEFAULT 'NA',area_id TEXT DEFAULT '',keycustomeracc TEXT DEFAULT '0',outlet_level TEXT DEFAULT 'cash',credit_limit TEXT DEFAULT '0',"
                    + "credit_days TEXT DEFAULT '',salehistoryvalue TEXT DEFAULT '',salehistorycolor TEXT DEFAULT '',outletstage_id TEXT DEFAULT '',followon TEXT DEFAULT '2090-11-11 12:00:00',"
                    + "outletcategory_id TEXT DEFAULT '',nextstep TEXT DEFAULT '',approved TEXT DEFAULT '0',currentmonth_amt TEXT DEFAULT '0',lastmonth_amt TEXT DEFAULT '0',showdates TEXT DEFAULT '1',"
                    + "showperformance TEXT DEFAULT '0',currentmonthsaleamt TEXT DEFAULT '0',lastmonthsaleamt TEXT DEFAULT '0',visited INTEGER DEFAULT '1',syncprogress INTEGER DEFAULT '0',syncdate TEXT DEFAULT '',"
                    + "draft TEXT DEFAULT '0',pincode TEXT DEFAULT '',lbtno TEXT DEFAULT '',isdistributor TEXT DEFAULT '0',warehouse_id TEXT DEFAULT '0',isOutletinOffline INTEGER DEFAULT '1',taxno INTEGER DEFAULT '',"
                    + "self_warehouse_id TEXT DEFAULT '',fromsearch INTEGER DEFAULT '0',fssaino TEXT DEFAULT '');");
            // Almost every column is a TEXT setting with a textual default, usually '0' or '1'. A
            // few defaults differ, for example imagewidth '1024', imageheight '728',
            // trackgeolocationtime '15', freeskuprice '0.01' and locationtrackingcutofftime
            // '21:00:00'. ispaymentcustomized, merchandising, multiplyingfactor,
            // suggestedorderwithtarget, hidecreditlimitandbalace and claimblockingdate have no
            // default, so they stay NULL until written and getString returns null for them.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCompanyInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,company_id  TEXT DEFAULT '',"
                    + "name  TEXT DEFAULT '',address  TEXT DEFAULT '',phoneno TEXT DEFAULT '',email TEXT DEFAULT '',taxno TEXT DEFAULT '',logo_url TEXT DEFAULT '',userslimit TEXT DEFAULT '',"
                    + "recordslimit TEXT DEFAULT '',rateperuser TEXT DEFAULT '',rateperrecord TEXT DEFAULT '',currentbalance TEXT DEFAULT '',created TEXT DEFAULT '',modified TEXT DEFAULT '',tnc TEXT DEFAULT '',"
                    + "cstno TEXT DEFAULT ''," + "settings_id TEXT DEFAULT '',isordercustomized TEXT DEFAULT ''" + ",isoutletcustomized TEXT DEFAULT '',"
                    + "ispaymentcustomized TEXT," + "merchandising TEXT," + "oms TEXT DEFAULT ''," + "qtyincases TEXT DEFAULT '',"
                    + "sms TEXT DEFAULT ''," + "attendance TEXT DEFAULT ''," + "outletloc TEXT DEFAULT ''," + "applyscheme TEXT DEFAULT ''," + "applyvariablediscount TEXT DEFAULT ''," + "fbvar TEXT DEFAULT ''," + "activity TEXT DEFAULT ''," + "attendanceimage TEXT DEFAULT ''," + "compstock TEXT DEFAULT ''," +
                    "autoapproveattendance TEXT DEFAULT ''" + ",markreporteeattendance TEXT DEFAULT ''" + ",idealorder TEXT DEFAULT '0',priceperunit TEXT DEFAULT '0',forcenrotlt TEXT DEFAULT '0',compstk TEXT DEFAULT '0',"
                    + "valaddstk TEXT DEFAULT '0',usesizeforcalculation TEXT DEFAULT '0',applyvariablediscountskuwise TEXT DEFAULT '0',applycategorydiscount TEXT DEFAULT '0',orderretailerpic TEXT DEFAULT '0',"
                    + "donotshowskuintargets TEXT DEFAULT '0',amountvisible TEXT DEFAULT '0',tracklocation TEXT DEFAULT '0',showstockwithordersale TEXT DEFAULT '0',paymentwisecolor TEXT DEFAULT '0',services TEXT DEFAULT '0',"
                    + "lms TEXT DEFAULT '0',hideorderstotal TEXT DEFAULT '0',autofillorder TEXT DEFAULT '0',activitypicturecompulsory TEXT DEFAULT '0',showordergraph TEXT DEFAULT '0',showordersign TEXT DEFAULT '0',readgeolocation TEXT DEFAULT '0',"
                    + "variantsubcategory TEXT DEFAULT '0',profilepiccompulsary TEXT DEFAULT '0',showqrcode TEXT DEFAULT '0',showdraftoption TEXT DEFAULT '0',showcallsummarycomment TEXT DEFAULT '0',"
                    + "freeskuprice TEXT DEFAULT '0.01',disschoption TEXT DEFAULT '0',disschpriority TEXT DEFAULT '0',showpendingorders TEXT DEFAULT '0',showSkuSortOption TEXT DEFAULT '0',freeskulowestprice TEXT DEFAULT '0',"
                    + "trackgeolocationtime TEXT DEFAULT '15',maxmonthleave TEXT DEFAULT '0',onlocationoption TEXT DEFAULT '1',showPrintReceiptskuCodewise  TEXT DEFAULT '0',showquantityinunitcase TEXT DEFAULT '0',"
                    + "shownearestoutlets TEXT DEFAULT '0',stockatoutletorder TEXT DEFAULT '0',deliverytime TEXT DEFAULT '1',showbatchdateinreturn TEXT DEFAULT '0',shortage TEXT DEFAULT '0',"
                    + "convertedcases TEXT DEFAULT '0',outletbalance TEXT DEFAULT '0',addoutletoffline TEXT DEFAULT '0',showcategorywisetarget TEXT DEFAULT '1',showskuwisetarget TEXT DEFAULT '1',"
                    + "showdistributertarget TEXT DEFAULT '1',showachievementpercent TEXT DEFAULT '0',showextraperformancecol TEXT DEFAULT '0',editorder TEXT DEFAULT '0',enterskuprice TEXT DEFAULT '0',lbtno TEXT DEFAULT '',"
                    + "retailinvoice TEXT DEFAULT '0',claimfuelreimbursement TEXT DEFAULT '0',sendpushnotify TEXT DEFAULT '0',attendancelocationtimeout TEXT DEFAULT '0',"
                    + "showhq TEXT DEFAULT '0',quantityindecimal TEXT DEFAULT '0',locationonsubmit TEXT DEFAULT '0',checkduplicateoutlets TEXT DEFAULT '0',"
                    + "blockorders TEXT DEFAULT '0',tabbedactivityforms TEXT DEFAULT '0',originalimage TEXT DEFAULT '0',showdiscountcommunication TEXT DEFAULT '1',checkoutletbalanceinorder TEXT DEFAULT '0',shownolocationpopup TEXT DEFAULT '0',allowmarkincomplete TEXT DEFAULT '0',"
                    + "showfromwarehouse TEXT DEFAULT '0',updateoutletlocationviamap TEXT DEFAULT '0',showsyncscreenonlogin TEXT DEFAULT '0',onlinedsr TEXT DEFAULT '0',absolutediscountoption TEXT DEFAULT '0',tabbedgenericforms TEXT DEFAULT '0',frequentusedproducts TEXT DEFAULT '0',"
                    + "suggestedorder TEXT DEFAULT '0',imagewidth TEXT DEFAULT '1024',imageheight TEXT DEFAULT '728'"
                    + ",saveareabeat TEXT DEFAULT '0'"
                    + ",usebuiltincameraapp TEXT DEFAULT '0'"
                    + ",partialfulfillment TEXT DEFAULT '0'"
                    + ",enrolwithtarget TEXT DEFAULT '0'"
                    + ",quantityinunitcase TEXT DEFAULT '0'"
                    + ",locationtrackingcutofftime TEXT DEFAULT '21:00:00'"
                    + ",addloadintonextday TEXT DEFAULT '0',editoutletlocation TEXT DEFAULT '1'"
                    + ",editoutletpicture TEXT DEFAULT '1'" + ",showvatinprintreceipt TEXT DEFAULT '0'" + ",showmfgdateinstock  TEXT DEFAULT  '0' "
                    + ", transactioninmrp TEXT DEFAULT '0'" + ",transactionmode TEXT DEFAULT '0'" + ",multiplyingfactor TEXT "+ ",suggestedorderwithtarget TEXT "+ ",hidecreditlimitandbalace TEXT "
                    + ",claimblockingdate TEXT "+ ", returnasreplacement TEXT DEFAULT '0', salecolltnreturn TEXT DEFAULT '100' );");
            // username and phone_number are NOT NULL with no default, so an insert without them
            // fails. districts defaults to '[]' rather than ''.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoUserInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id  TEXT DEFAULT '',username TEXT NOT NULL,name TEXT DEFAULT '',email TEXT DEFAULT '',"
                    + "phone_number TEXT NOT NULL,address TEXT DEFAULT '',credit_limit TEXT DEFAULT '',balance TEXT DEFAULT '',company_id TEXT DEFAULT '',created TEXT DEFAULT '',"
                    + "modified TEXT DEFAULT '',default_area_name TEXT DEFAULT '', default_area_id TEXT DEFAULT '', workflows TEXT DEFAULT '',attendancestatus TEXT DEFAULT '',"
                    + "profilepicurl TEXT DEFAULT '',enrollment_limit TEXT DEFAULT '',status_for_present_absent TEXT DEFAULT '',districts TEXT DEFAULT '[]',designation TEXT DEFAULT '',"
                    + "approver TEXT DEFAULT '0');");
            // Every column except _id, id, created and modified is NOT NULL with no default. An
            // insert must therefore carry name, mrp, vat, price, fordevice, company_id and
            // unitspercase.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoProductInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',name TEXT NOT NULL,mrp TEXT NOT NULL,"
                    + "vat TEXT NOT NULL,price TEXT NOT NULL,fordevice TEXT NOT NULL,company_id TEXT NOT NULL,created TEXT DEFAULT '',modified TEXT DEFAULT '',unitspercase TEXT NOT NULL);");
            // vals is a BLOB here, while the three keys/vals tables that follow store vals as
            // TEXT.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOutletCustomFormImages (_id INTEGER PRIMARY KEY AUTOINCREMENT,keys TEXT DEFAULT '',vals BLOB,transaction_id TEXT DEFAULT '');");
            // One keys/vals pair per row. Nothing is unique on keys or transaction_id, so the same
            // key can be stored more than once for one transaction_id.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAddOutletForm (_id INTEGER PRIMARY KEY AUTOINCREMENT,keys TEXT DEFAULT '',vals TEXT DEFAULT '',transaction_id TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAddOutletCustomForm (_id INTEGER PRIMARY KEY AUTOINCREMENT,keys TEXT DEFAULT '',vals TEXT DEFAULT '',transaction_id TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAddoutletContactcustomForm (_id INTEGER PRIMARY KEY AUTOINCREMENT,keys TEXT DEFAULT '',vals TEXT DEFAULT '',transaction_id TEXT DEFAULT '');");
            // No uniqueness on reason_id, so loading the same reasons twice duplicates them.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoReasons (_id INTEGER PRIMARY KEY AUTOINCREMENT,reason_id  TEXT DEFAULT '',reason  TEXT DEFAULT '',"
                    + "reason_category_id  TEXT DEFAULT '',reason_category_name  TEXT DEFAULT '');");
            // latitude, longitude and caddress default to 'NA' rather than a number.
            // Double.parseDouble on an unset coordinate therefore throws NumberFormatException
            // unless the value is checked first.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAddOutlet (_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT DEFAULT '',name TEXT DEFAULT '',address TEXT DEFAULT '',phone TEXT DEFAULT '',"
                    + "done INTEGER DEFAULT '0',ownername TEXT DEFAULT '', ownermobile TEXT DEFAULT '',type TEXT DEFAULT '',longitude TEXT DEFAULT 'NA',latitude TEXT DEFAULT 'NA',caddress TEXT DEFAULT 'NA',"
                    + "outletstage TEXT DEFAULT '',outletcategory TEXT DEFAULT '',beat_id TEXT DEFAULT '',beat_name TEXT DEFAULT '',transaction_id TEXT DEFAULT '',timestamp TEXT DEFAULT '',area_id TEXT DEFAULT '',"
                    + "fordate TEXT DEFAULT '0000-00-00 00:00:00',warehouse_id TEXT DEFAULT '0',edit TEXT DEFAULT '0',edit_location TEXT DEFAULT '1',edit_custom_picture TEXT DEFAULT '1');");
            // pictureCheck, pictureCheck2 and pictureCheck3 are INTEGER with no default and read
            // back as NULL until set, as do the three picture BLOBs. location and address default
            // to 'NA', and draft to '0'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoNewOrdersBasic (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT DEFAULT '',comment TEXT DEFAULT '',"
                    + "picture BLOB,outlet_type TEXT DEFAULT '',email TEXT DEFAULT '',amount TEXT DEFAULT '',location TEXT DEFAULT 'NA',pictureCheck INTEGER,"
                    + "done INTEGER DEFAULT '0',txnid TEXT DEFAULT '',pictureCheck2 INTEGER,picture2 BLOB,pictureCheck3 INTEGER,picture3 BLOB,"
                    + "variablediscount TEXT DEFAULT '0',transaction_date  TEXT DEFAULT '',transaction_time  TEXT DEFAULT '',deliverytime  TEXT DEFAULT '',"
                    + "selected_order_type_id  TEXT DEFAULT '',beat_id TEXT DEFAULT '',beat_name TEXT DEFAULT '',followontime TEXT DEFAULT '',nextstep TEXT DEFAULT '',"
                    + "enablelocation TEXT DEFAULT '1',draft TEXT DEFAULT '0',fordates TEXT DEFAULT '0000-00-00 00:00:00',submissiontime TEXT DEFAULT '0000-00-00 00:00:00',"
                    + "order_id TEXT DEFAULT '',newbeat_id TEXT DEFAULT '',old_beat_id TEXT DEFAULT '',beat_id_comment TEXT DEFAULT '',beatjump_reason_id TEXT DEFAULT '',"
                    + "offline_outlet_id TEXT DEFAULT '',orderfulfill TEXT DEFAULT '0',fromwarehouse_id TEXT DEFAULT '',is_sampling TEXT DEFAULT '0' ,address TEXT DEFAULT 'NA' );");

            // pk_id here is an ordinary INTEGER column that defaults to 0, not the key; rows are
            // keyed by _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoNewOrdersDetail (_id INTEGER PRIMARY KEY AUTOINCREMENT,pk_id INTEGER DEFAULT '0',row_no INTEGER DEFAULT '0',"
                    + "prod_id TEXT DEFAULT '',cases TEXT DEFAULT '',units TEXT DEFAULT '',txnid TEXT DEFAULT '',discountpercent TEXT DEFAULT '',"
                    + "status TEXT DEFAULT '',discountabsolute TEXT DEFAULT '',schemediscountpercent TEXT DEFAULT '',schemediscountabsolute TEXT DEFAULT '',unitsprice TEXT DEFAULT '',"
                    + "unitsdiscount TEXT DEFAULT '',enteredVal TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '',fordates TEXT DEFAULT '0000-00-00 00:00:00',is_sampling TEXT DEFAULT '0');");

            // Matches TelvanoNewOrdersDetail above column for column, in name, type, default and
            // order.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoNewOrdersDetailDisplay (_id INTEGER PRIMARY KEY AUTOINCREMENT,pk_id INTEGER DEFAULT '0',row_no INTEGER DEFAULT '0',"
                    + "prod_id TEXT DEFAULT '',cases TEXT DEFAULT '',units TEXT DEFAULT '',txnid TEXT DEFAULT '',discountpercent TEXT DEFAULT '',status TEXT DEFAULT '',"
                    + "discountabsolute TEXT DEFAULT '',schemediscountpercent TEXT DEFAULT '',schemediscountabsolute TEXT DEFAULT '',unitsprice TEXT DEFAULT '',"
                    + "unitsdiscount TEXT DEFAULT '',enteredVal TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '',fordates TEXT DEFAULT '0000-00-00 00:00:00',is_sampling TEXT DEFAULT '0');");

            // visit, money and lines are INTEGER with default 0, so SUM over them returns numbers
            // without casts.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCallsTracker(_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_type TEXT DEFAULT '',visit INTEGER DEFAULT '0',"
                    + "money INTEGER DEFAULT '0',lines INTEGER DEFAULT '0',fordates TEXT DEFAULT '0000-00-00 00:00:00');");
            // price is declared FLOAT, which SQLite gives REAL affinity, so its default '0.0' is
            // stored as the real 0.0. units and cases are INTEGER, so arithmetic across this table
            // needs no casts.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoTotalOrders (_id INTEGER PRIMARY KEY AUTOINCREMENT,skunit_id TEXT DEFAULT '',units INTEGER DEFAULT '0',"
                    + "cases INTEGER DEFAULT '0',price FLOAT DEFAULT '0.0',fordates TEXT DEFAULT '0000-00-00 00:00:00');");
            // The key column here is named id, not _id. Android's CursorAdapter needs a column
            // called _id, so a query feeding one would have to select id AS _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLastSaleMain (id INTEGER PRIMARY KEY AUTOINCREMENT,amount TEXT DEFAULT '',pending TEXT DEFAULT '',"
                    + "invoiceid TEXT DEFAULT '',outlet_id TEXT DEFAULT '',created TEXT DEFAULT '',order_id TEXT DEFAULT '',payment_id TEXT DEFAULT '');");
            // mrp defaults to '0', while the other detail columns default to ''.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLastSaleDetail (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,payment_detail_id TEXT DEFAULT '',"
                    + "unitprice TEXT DEFAULT '',amount TEXT DEFAULT '',quantity TEXT DEFAULT '',discount TEXT DEFAULT '',invoiceid TEXT DEFAULT '',outlet_id TEXT DEFAULT '',"
                    + "skunit_id TEXT DEFAULT '',created TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '',scheme_discount TEXT DEFAULT '',mrp  TEXT DEFAULT '0');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLastActivityMain (id INTEGER PRIMARY KEY AUTOINCREMENT,comment TEXT DEFAULT '',created TEXT DEFAULT '',"
                    + "outlet_id TEXT DEFAULT '',activitytype_id TEXT DEFAULT '',followon TEXT DEFAULT '',nextstep TEXT DEFAULT '',name TEXT DEFAULT 'NA',Date TEXT DEFAULT 'NA',"
                    + "label TEXT DEFAULT '',value TEXT DEFAULT '',activity_id TEXT DEFAULT '');");

            // orderstate_id is INTEGER with default 0, while the other columns are TEXT defaulting
            // to ''.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLastOrderMain (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,pjp_type TEXT DEFAULT '',created TEXT DEFAULT '',id TEXT DEFAULT '',outlet_id TEXT DEFAULT '',rejectreasonid TEXT DEFAULT '',"
                    + "orderstate_id INTEGER DEFAULT '0');");
            // fulfilled_qty and rejectreasonid are declared with no type, so SQLite gives them no
            // affinity and keeps each value in the storage class it was written with.
            // fulfilled_qty's default is the text '0'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLastOrderDetail (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT DEFAULT '',skunit_id TEXT DEFAULT '',"
                    + "quantity TEXT DEFAULT '',amount TEXT DEFAULT '',id TEXT DEFAULT '',order_id TEXT DEFAULT '',created TEXT DEFAULT '',fulfilled_qty DEFAULT '0',rejectreasonid DEFAULT '',"
                    + "fromwarehouse_id TEXT DEFAULT '',discount TEXT DEFAULT '',scheme_discount TEXT DEFAULT '',mrp  TEXT DEFAULT '0',is_Free TEXT DEFAULT '0');");
            // No uniqueness on id, so reloading the same entries adds duplicate rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoPendingOrderMain (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,pjp_type TEXT DEFAULT '',"
                    + "created TEXT DEFAULT '',id TEXT DEFAULT '',outlet_id TEXT DEFAULT '');");

            // UNIQUE (invoice_id) ON CONFLICT REPLACE keeps one row per invoice_id. Inserting
            // invoice_id 'A' twice deletes the first row and stores the second under a new _id.
            // SQLite reads the type name Text as TEXT because type names are case-insensitive.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoPendingPayment (_id INTEGER PRIMARY KEY AUTOINCREMENT,id Text default '' ,outlet_id TEXT DEFAULT '',fordates TEXT DEFAULT '',invoice_id TEXT DEFAULT '',bill_no TEXT DEFAULT '',round_amt TEXT DEFAULT '',"
                    + "pending_amt TEXT DEFAULT '',UNIQUE (invoice_id) ON CONFLICT REPLACE);");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoPendingOrderDetail (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT DEFAULT '',"
                    + "skunit_id TEXT DEFAULT '',quantity TEXT DEFAULT '',amount TEXT DEFAULT '',id TEXT DEFAULT '',order_id TEXT DEFAULT '',created TEXT DEFAULT '');");
            // getFordevice and getRequired are plain TEXT columns defaulting to ''.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAddoutletMainData(pk_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT DEFAULT '',"
                    + "type TEXT DEFAULT '',getFordevice TEXT DEFAULT '',getRequired TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAddoutletListData(pk_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT DEFAULT '',"
                    + "List_checkbuttonarraydefault TEXT DEFAULT '');");

            // No key column: id is a nullable TEXT, so duplicate ids are accepted and rows differ
            // only by SQLite's implicit rowid.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoArea (id TEXT,name TEXT DEFAULT '',warehouse_id TEXT DEFAULT '',warehouse_name TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOutlet_type (outlets_spinner TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCustomOutletFieldData (custom_string TEXT DEFAULT '');");

            //Custom Orders by using this field data stored as all possible strings
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCustomOrdersFieldData (custom_order_string TEXT DEFAULT '');");
            // Each row holds one Field/Data pair, grouped by unique_id. Field and Data are
            // declared Text, which SQLite reads as TEXT.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCustomOrdersDataWithAllFields (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,unique_id TEXT DEFAULT '',Field Text DEFAULT '',"
                    + "Data Text DEFAULT '',custom_order_all_fields_string TEXT DEFAULT '');");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCustomPaymentsFieldData (custom_payments_string TEXT DEFAULT '');");
            // Same columns as TelvanoCustomOrdersDataWithAllFields above, including the
            // custom_order_all_fields_string name, plus a fordates column defaulting to the
            // placeholder date.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCustomPaymentsDataWithAllFields (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,unique_id TEXT DEFAULT '',Field Text DEFAULT '',"
                    + "Data Text DEFAULT '',custom_order_all_fields_string TEXT DEFAULT '',fordates TEXT DEFAULT '0000-00-00 00:00:00');");

            // Date, month and year are three separate text columns with no key, and nothing limits
            // the table to one row.
            db.execSQL("CREATE TABLE IF NOT EXISTS CurrentDate (date TEXT DEFAULT '',month TEXT DEFAULT '',year TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS Telvano_Order_Form (order_Result TEXT DEFAULT '');");
            // The BLOB columns are picture1, picture2, picture3 and picture6; there is no picture4
            // or picture5. Reading by index, column 4 is therefore picture6, after _id at 0.
            db.execSQL("CREATE TABLE IF NOT EXISTS BizompictureList (_id INTEGER PRIMARY KEY AUTOINCREMENT,picture1 BLOB,picture2 BLOB,picture3 BLOB,picture6 BLOB);");
            // No declared key: rows differ only by the implicit rowid, and repeated inserts for
            // the same transaction_id and skunit_id all stay.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoStockTaking (transaction_id TEXT DEFAULT '',skunit_id TEXT DEFAULT '',product_name TEXT DEFAULT '',"
                    + "stock_quantity TEXT DEFAULT '',vas_stock_quantity TEXT DEFAULT '',comp_stock INTEGER DEFAULT '0',done INTEGER DEFAULT '0',price TEXT DEFAULT '',outlet_id TEXT DEFAULT '',"
                    + "fordates TEXT DEFAULT '0000-00-00 00:00:00',offline_outlet_id TEXT DEFAULT '',beat_id TEXT DEFAULT '',beat_name TEXT DEFAULT '',outlet_type TEXT DEFAULT '',"
                    + "fromwarehouse_id TEXT DEFAULT '',draft TEXT DEFAULT '0',created TEXT DEFAULT '',id TEXT DEFAULT '',comment TEXT DEFAULT '',user_id TEXT DEFAULT '',cprice TEXT DEFAULT '',"
                    + "modified TEXT DEFAULT '',mfgdate TEXT DEFAULT '');");
            // Has the columns of TelvanoStockTaking plus valueaddedstock, cstock and
            // availablequantity, but in a different order; here modified is last. The two tables
            // do not share column indexes.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLastFewStock (transaction_id TEXT DEFAULT '',skunit_id TEXT DEFAULT '',product_name TEXT DEFAULT '',"
                    + "stock_quantity TEXT DEFAULT '',vas_stock_quantity TEXT DEFAULT '',comp_stock INTEGER DEFAULT '0',done INTEGER DEFAULT '0',price TEXT DEFAULT ''," + "outlet_id TEXT DEFAULT '',"
                    + "fordates TEXT DEFAULT '0000-00-00 00:00:00',offline_outlet_id TEXT DEFAULT '',beat_id TEXT DEFAULT '',"
                    + "beat_name TEXT DEFAULT '',outlet_type TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '',draft TEXT DEFAULT '0',created TEXT DEFAULT '',"
                    + "id TEXT DEFAULT '',comment TEXT DEFAULT '',user_id TEXT DEFAULT '',valueaddedstock TEXT DEFAULT '',cstock TEXT DEFAULT '',"
                    + "cprice TEXT DEFAULT '',mfgdate TEXT DEFAULT '',availablequantity TEXT DEFAULT '',modified TEXT DEFAULT '');");

            // return_reason is NOT NULL DEFAULT ''. Leaving it out stores '', but putting an
            // explicit null in ContentValues breaks the constraint and the insert returns -1.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoDSReturns (_id INTEGER PRIMARY KEY AUTOINCREMENT,invoice_id  TEXT DEFAULT '',outlet_id "
                    + " TEXT DEFAULT '',user_id TEXT DEFAULT '',return_reason TEXT NOT NULL DEFAULT '',skunit_id TEXT DEFAULT ''," + "quantity TEXT DEFAULT '',"
                    + "fordates TEXT DEFAULT '',transaction_id TEXT DEFAULT '',done INTEGER DEFAULT '0',batchno TEXT DEFAULT ''," + "mfgdate TEXT DEFAULT '',"
                    + "offline_outlet_id TEXT DEFAULT '',outlet_type TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '',draft INTEGER DEFAULT '0',"
                    + "return_reason_name TEXT DEFAULT '',salesreturnstate_id TEXT DEFAULT '',batch_id TEXT DEFAULT '',return_id Text DEFAULT '',"
                    + "actualprice TEXT DEFAULT '',reason_id TEXT DEFAULT '',is_active TEXT DEFAULT '',isSms TEXT DEFAULT '',pjpoutlet TEXT DEFAULT '',doneby INTEGER DEFAULT '0',unitprice TEXT DEFAULT '',modified TEXT DEFAULT '',created TEXT DEFAULT '',id TEXT DEFAULT '',is_sampling TEXT DEFAULT '0',error TEXT DEFAULT '');");

            // Same columns and defaults as TelvanoDSReturns, without the trailing error column.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLastFewReturns (_id INTEGER PRIMARY KEY AUTOINCREMENT,invoice_id  TEXT DEFAULT '',outlet_id "
                    + " TEXT DEFAULT '',user_id TEXT DEFAULT '',return_reason TEXT NOT NULL DEFAULT '',skunit_id TEXT DEFAULT ''," + "quantity TEXT DEFAULT '',"
                    + "fordates TEXT DEFAULT '',transaction_id TEXT DEFAULT '',done INTEGER DEFAULT '0',batchno TEXT DEFAULT ''," + "mfgdate TEXT DEFAULT '',"
                    + "offline_outlet_id TEXT DEFAULT '',outlet_type TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '',draft INTEGER DEFAULT '0',"
                    + "return_reason_name TEXT DEFAULT '',salesreturnstate_id TEXT DEFAULT '',batch_id TEXT DEFAULT '',return_id Text DEFAULT '',"
                    + "actualprice TEXT DEFAULT '',reason_id TEXT DEFAULT '',is_active TEXT DEFAULT '',isSms TEXT DEFAULT '',pjpoutlet TEXT DEFAULT '',doneby INTEGER DEFAULT '0',unitprice TEXT DEFAULT '',modified TEXT DEFAULT '',created TEXT DEFAULT '',id TEXT DEFAULT '',is_sampling TEXT DEFAULT '0');");

            // mode is NOT NULL with no default, so each insert must include it. order_id defaults
            // to SQL NULL, unlike the '' default of most other text columns here.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoDSMain (_id INTEGER PRIMARY KEY AUTOINCREMENT,invoice_id  TEXT DEFAULT '',"
                    + "outlet_id  TEXT DEFAULT '',outlet_name  TEXT DEFAULT '',discount TEXT DEFAULT '',mode TEXT NOT NULL,"
                    + "location TEXT DEFAULT 'NA',pjp_outlet TEXT DEFAULT '',check_no TEXT DEFAULT '',check_date TEXT DEFAULT '',bank_name TEXT DEFAULT '',"
                    + "print_ready INTEGER DEFAULT '0',pictureCheck INTEGER,picture BLOB,pictureCheck2 INTEGER,picture2 BLOB,pictureCheck3 INTEGER,"
                    + "picture3 BLOB,gross_amount TEXT DEFAULT '0',comment TEXT DEFAULT '',beat_id TEXT DEFAULT '',beat_name TEXT DEFAULT '',"
                    + "draft TEXT DEFAULT '0',enablelocation TEXT DEFAULT '1',fordates TEXT DEFAULT '0000-00-00 00:00:00',order_id TEXT DEFAULT NULL,"
                    + "offline_outlet_id TEXT DEFAULT '',billno TEXT DEFAULT '',invoicedate TEXT DEFAULT '',is_orderedited INTEGER DEFAULT '0'," + "fromwarehouse_id TEXT DEFAULT '',is_partialfulfillment INTEGER DEFAULT '0',is_sampling TEXT DEFAULT '0' , address TEXT DEFAULT 'NA' ,taskassigneid TEXT DEFAULT '0' , taskstatus TEXT DEFAULT '0' );");

            // draft defaults to '0'; invoice_id, outlet_id and outlet_name default to ''.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoReprint (_id INTEGER PRIMARY KEY AUTOINCREMENT,invoice_id  TEXT DEFAULT '',outlet_id  "
                    + "TEXT DEFAULT '',draft TEXT DEFAULT '0',outlet_name  TEXT DEFAULT '' );");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAttendance (companysettings TEXT DEFAULT '',attendance_done TEXT DEFAULT '');");
            // One BLOB column with no key, so each insert adds another row rather than replacing
            // the stored picture.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLogoPic (logo_pic BLOB);");
            // skunit_name, price, skunit_size, skunit_unit and skunit_unitpercase are NOT NULL
            // with no default. skunit_variantName and skunit_vat are plain TEXT and stay NULL when
            // omitted.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCategoriesProductInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "category_id TEXT DEFAULT '',brand_name TEXT DEFAULT '',company_id TEXT DEFAULT '',for_device TEXT DEFAULT '',skunit_id TEXT DEFAULT '',mrp TEXT DEFAULT '',skunit_name TEXT NOT NULL,"
                    + "packaging_name TEXT DEFAULT '',price TEXT NOT NULL,skunit_size TEXT NOT NULL,skunit_unit TEXT NOT NULL,skunit_unitpercase TEXT NOT NULL,skunit_variantName TEXT,"
                    + "skunit_vat TEXT);");

            // category_name is required and category_id may be NULL. special defaults to the
            // integer literal 0, not to a quoted string.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCategories (_id INTEGER PRIMARY KEY AUTOINCREMENT,category_id  TEXT,"
                    + "category_name  TEXT NOT NULL,special INTEGER DEFAULT 0);");

            // Every column except id is NOT NULL with no default, so an insert missing name, url,
            // skunit_id, collateral_types_id or collateral_type is rejected.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCollaterals (_id INTEGER PRIMARY KEY AUTOINCREMENT,id  TEXT ,name  TEXT NOT NULL ,"
                    + "url  TEXT NOT NULL ,skunit_id  TEXT NOT NULL ,collateral_types_id  TEXT NOT NULL ,collateral_type  TEXT NOT NULL );");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAllSchemes (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,response TEXT );");
            // outlet_id is not unique, so storing schemes for the same outlet twice keeps both
            // rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAllOutletSchemes (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT, "
                    + "schemes TEXT ," + "response TEXT );");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoActivityFormFieldData (activity_fileds_string TEXT);");
            // Same Field/Data layout as the custom order and payment tables, with
            // activity_all_fields_string as the extra text column.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoActivityDataWithAllFields (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "unique_id TEXT DEFAULT '',Field Text DEFAULT '',"
                    + "Data Text DEFAULT '',activity_all_fields_string TEXT DEFAULT '');");
            // maxleaveinyear, leavetakencurrentyear and leavetakencurrentmonth have no default and
            // stay NULL until written.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLeaveTypes (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,leavename TEXT DEFAULT '',leaveid TEXT DEFAULT '',maxleaveinyear TEXT,"
                    + "leavetakencurrentyear TEXT,leavetakencurrentmonth TEXT);");
            // Key/value pairs per outlet_id. Nothing is unique on (outlet_id, key), so writing the
            // same key twice keeps both rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCustomOutletInfo (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT DEFAULT '',key TEXT DEFAULT '',value TEXT DEFAULT '');");
            // No key, so several role rows can exist side by side.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoUserCredentials (RoleId  TEXT DEFAULT '',RoleName  TEXT DEFAULT '',RoleSpecificId  TEXT DEFAULT '');");
            // One column per label and no key column, so readers take the aliases from whichever
            // row they load.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCompanyInfoUiAliases (id  TEXT DEFAULT '',ZONE  TEXT DEFAULT '',"
                    + "WAREHOUSE TEXT DEFAULT '',AREA TEXT DEFAULT '',DISTRIBUTOR TEXT DEFAULT '',"
                    + "ADMIN TEXT DEFAULT '',ZONE_MANAGER TEXT DEFAULT ''," + "SALES_MANAGER TEXT DEFAULT ''," + "WAREHOUSE_MANAGER TEXT DEFAULT ''," + "DISTRIBUTOR_MANAGER TEXT DEFAULT ''," + "DISTRIBUTOR_SALES_MANAGER TEXT DEFAULT ''," + "SALESMAN TEXT DEFAULT ''," + "DISTRIBUTOR_SALESMAN TEXT DEFAULT ''," + "REPORT_ADMIN TEXT DEFAULT ''," + "EXECUTION_AUDITOR TEXT DEFAULT ''," + "INVENTORY_MANAGER TEXT DEFAULT ''," + "KEYCUSTOMER TEXT DEFAULT ''," + "ORDER1 TEXT DEFAULT ''," + "OUTLET TEXT DEFAULT ''," + "POP TEXT DEFAULT ''," + "SALE TEXT DEFAULT ''," + "CASES TEXT DEFAULT ''," + "ADD_COMMENT TEXT DEFAULT ''," + "MY_INFO TEXT DEFAULT ''," + "COLLATERAL TEXT DEFAULT ''," + "END_OF_DAY TEXT DEFAULT ''," + "ADD_CLAIM TEXT DEFAULT ''," + "MY_CLAIM TEXT DEFAULT ''," + "CLAIM_APPROVAL TEXT DEFAULT ''," + "GENERIC_FORM TEXT DEFAULT ''," + "STOCK_AT_WAREHOUSE TEXT DEFAULT ''," + "OPEN_BIDS TEXT DEFAULT ''," + "BID_HISTORY TEXT DEFAULT ''," + "REPRINT TEXT DEFAULT ''," + "ATTENDANCE_LIST TEXT DEFAULT ''," + "AGEING_REPORT TEXT DEFAULT ''," + "STOCK TEXT DEFAULT ''," + "SALE_RETURN TEXT DEFAULT ''," + "ACTIVITY_FORM TEXT DEFAULT '',"
                    + "PICTURE TEXT DEFAULT '',COLLECTION TEXT DEFAULT '',ADD_ACTIVITY TEXT DEFAULT '',ORDER_MORE TEXT DEFAULT '',SALE_MORE TEXT DEFAULT ''," + "ADD_SALE TEXT DEFAULT '',ADD_ORDER TEXT DEFAULT ''," + "VALUE_ADDED_STOCK TEXT DEFAULT ''," + "ORDER_FULFILLMENT TEXT DEFAULT ''," + "ASSET_ORDER TEXT DEFAULT ''," + "ASSET_EXISTS TEXT DEFAULT ''," + "OUTLET_CATEGORY TEXT DEFAULT ''," + "OUTLET_TYPE TEXT DEFAULT ''," + "STOCK_HEADING TYPE DEFAULT ''," + "BEAT TEXT DEFAULT '');");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoUsersProfilePic (profile_pic BLOB);");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoTargetsAndAchievements (response TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoTargetsAndAchievementsDistributer (response TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoRejectionReason (id TEXT DEFAULT '',name TEXT DEFAULT '');");

            // No uniqueness on invoice_id, so one invoice can have several email rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoEmailInvoiceToRetailer (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,invoice_id TEXT DEFAULT '',email_id TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoPop (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',name TEXT DEFAULT '',url TEXT DEFAULT '');");
            // po, grn and otherref default to '', and fordates to the placeholder date.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoPoGrnTracker (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,invoice_id TEXT DEFAULT '',po TEXT DEFAULT '',"
                    + "grn TEXT DEFAULT '',otherref TEXT DEFAULT '',fordates TEXT DEFAULT '0000-00-00 00:00:00');");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoWorkFlowRason (workflowresponse TEXT DEFAULT '');");
            // Pairs of invoice_id and reason_id with no uniqueness, so the same pair can be stored
            // twice.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoWorkFlowReasonTracker (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,invoice_id TEXT DEFAULT '',reason_id TEXT DEFAULT '');");

            // beat_id is the primary key and must not be NULL. With UNIQUE (beat_id) ON CONFLICT
            // IGNORE, a second insert of an existing beat_id leaves the stored row and its
            // beat_name unchanged instead of raising an error.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoBeats (beat_id TEXT PRIMARY KEY NOT NULL,beat_name TEXT DEFAULT '',UNIQUE (beat_id) ON CONFLICT IGNORE);");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoClaimType (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',name TEXT DEFAULT '');");

            // Three TEXT columns with no key, so the same row can be inserted more than once.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoClaimDetails (claimfield_id TEXT DEFAULT '',claimtype_id TEXT DEFAULT '',id TEXT DEFAULT '');");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoClaimTypeFields (claimtypedetails_id TEXT DEFAULT '',"
                    + "id TEXT DEFAULT '',name TEXT DEFAULT '',type TEXT DEFAULT '',label TEXT DEFAULT '',isdependant TEXT DEFAULT '');");

            // No key; rows are linked only through the id-like TEXT columns, with no constraint
            // between them.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoClaimTypeFieldOptions (bizomclaimtypefields_id TEXT DEFAULT '',belongs_to TEXT DEFAULT '',"
                    + "name TEXT DEFAULT '',has_many TEXT DEFAULT '',claimfield_id TEXT DEFAULT '',label TEXT DEFAULT '',id TEXT DEFAULT '');");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoClaimResponseString (response TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoGenericFormResponseString (response TEXT DEFAULT '');");

            //Generic Form Database
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoGenericFormMain (userid TEXT NOT NULL,formid TEXT NOT NULL,latitude TEXT DEFAULT '0',address TEXT DEFAULT 'NA',longitude TEXT DEFAULT '0',transactionid TEXT NOT NULL);");
            // transactionid is required. There is no key, and many Field/Data rows can share one
            // transactionid.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoGenericFormDetail (transactionid TEXT NOT NULL,Field TEXT DEFAULT '',Data TEXT DEFAULT '',draft TEXT DEFAULT '0',fromwarehouse_id TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCompetitorSkunits (response TEXT DEFAULT '');");
            // transactionid is required; pictureKey defaults to '' and picture stays NULL until
            // set.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoGenericFormpictureList (_id INTEGER PRIMARY KEY AUTOINCREMENT,pictureKey TEXT DEFAULT '',picture BLOB,transactionid TEXT NOT NULL);");

            //Collections
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLastFewCollections (_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT NOT NULL,"
                    + "date TEXT DEFAULT '',mode TEXT DEFAULT '',amt TEXT DEFAULT '0',checkOrTransactionNumber TEXT DEFAULT '',voucher TEXT DEFAULT '0',fordate TEXT DEFAULT 'NA');");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoPresentTypes (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,presentname TEXT DEFAULT '',presentid TEXT DEFAULT '');");

            //Ageing Report
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAgeingReports (outlet_id TEXT PRIMARY KEY NOT NULL,response TEXT NOT NULL);");

            //Activity Form
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoActivityPictureList (_id INTEGER PRIMARY KEY AUTOINCREMENT,pictureKey TEXT DEFAULT '',picture BLOB,transactionid TEXT NOT NULL,uniqueid TEXT NOT NULL,formid TEXT NOT NULL,done TEXT DEFAULT '0');");
            // _id here is an ordinary INTEGER that defaults to 0, not a key, so several rows can
            // share it. draft defaults to '1', whereas most draft columns in this schema default
            // to '0'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCustomFormPictureList (_id INTEGER DEFAULT '0',pictureKey TEXT DEFAULT '',picture BLOB,"
                    + "transactionid TEXT DEFAULT '',formid TEXT DEFAULT '0',done INTEGER DEFAULT '0',draft TEXT DEFAULT '1',outlet_id TEXT DEFAULT '',activityformdata_id TEXT DEFAULT '');");

            // Four TEXT columns with no key; id is a plain column and is not unique.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLastFewCollectionDetails (status TEXT DEFAULT '',checkDate TEXT DEFAULT '',bankName TEXT DEFAULT '',id TEXT DEFAULT '');");

            //TelvanoCustomKeyBeatWiseOutlets
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCustomKeyBeatWiseOutlets (_id INTEGER PRIMARY KEY AUTOINCREMENT,customkey TEXT DEFAULT '',customvalue TEXT DEFAULT '');");

            //Telvano Enrolement
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoEnrolementPictureList (_id INTEGER DEFAULT '0',pictureKey TEXT DEFAULT '',picture BLOB,outlet_id TEXT NOT NULL);");
            // outlet_id is NOT NULL; done is TEXT defaulting to '0', not INTEGER as in several
            // other tables.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoEnrolementDataList (_id INTEGER PRIMARY KEY AUTOINCREMENT,done TEXT DEFAULT '0',outlet_id TEXT NOT NULL);");
            // outlet_id and invoice_id are both NOT NULL, and quantity defaults to the text '0'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoEnrolementDetailList (_id INTEGER PRIMARY KEY AUTOINCREMENT,skunit_id TEXT DEFAULT '',quantity TEXT DEFAULT '0',outlet_id TEXT NOT NULL,invoice_id TEXT NOT NULL);");
            // invoice_id and outlet_id are NOT NULL, and fordate defaults to ''.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoEnrolementMainList (_id INTEGER PRIMARY KEY AUTOINCREMENT,invoice_id TEXT NOT NULL,fordate TEXT DEFAULT '',outlet_id TEXT NOT NULL);");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoUserInfoCustomData (_id INTEGER PRIMARY KEY AUTOINCREMENT,usercustomfield TEXT DEFAULT '',usercustomdata TEXT DEFAULT '');");

            //AppSequence Data
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAppSequenceData (_id INTEGER PRIMARY KEY AUTOINCREMENT,_compulsary TEXT DEFAULT '',_sequence TEXT DEFAULT '',_type TEXT DEFAULT '',user_id TEXT DEFAULT '');");

            // No uniqueness on ordertypeid, so reloading order types duplicates them.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOrderTypes (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,ordertypename TEXT DEFAULT '',ordertypeid TEXT DEFAULT '');");

            //Order Retailer Image
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOrderRetailerPic (pk_id INTEGER PRIMARY KEY AUTOINCREMENT," + "transaction_id TEXT NOT NULL,image BLOB,"
                    + "checked_terms TEXT DEFAULT '0',draft TEXT DEFAULT '0',fromwarehouse_id TEXT DEFAULT '');");

            //Category Order Sale
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCategoryOrderSale (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "category_id TEXT NOT NULL,category_name TEXT NOT NULL,quantity TEXT,unit TEXT DEFAULT '',price TEXT DEFAULT '',fordates TEXT DEFAULT '0000-00-00 00:00:00');");
            // isvisible defaults to the text 'true', so readers compare it as a string, not as a
            // boolean or 0/1 value.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoTitleBarStatus (isvisible TEXT DEFAULT 'true');");
            //Activity Form
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoActivityFormResponseString (response TEXT DEFAULT '');");
            // userid, formid, outlet_id, transactionid and uniqueid are NOT NULL with no default
            // and must all be supplied. latitude and longitude default to '0', while address
            // defaults to 'NA'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoActivityFormMain (userid TEXT NOT NULL,formid TEXT NOT NULL,outlet_id TEXT NOT NULL,latitude TEXT DEFAULT '0',"
                    + "longitude TEXT DEFAULT '0',address TEXT DEFAULT 'NA',transactionid TEXT NOT NULL,uniqueid TEXT NOT NULL,draft TEXT DEFAULT '0',"
                    + "task_id TEXT DEFAULT '',task_status_id TEXT DEFAULT '',task_comment TEXT DEFAULT '',fordate TEXT DEFAULT '',done INTEGER DEFAULT '0',"
                    + "offline_outlet_id TEXT DEFAULT '');");
            // No key. transactionid and uniqueid are required, and outlet_id, activity_id and
            // activityformfield_id default to '0'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoActivityFormDetail ("
                    + "transactionid TEXT NOT NULL,Field TEXT DEFAULT '',Data TEXT DEFAULT '',uniqueid TEXT NOT NULL,outlet_id TEXT DEFAULT '0',"
                    + "activity_id TEXT DEFAULT '0',activityformfield_id TEXT DEFAULT '0',fordates TEXT DEFAULT '0000-00-00 00:00:00',draft TEXT DEFAULT '0',fromwarehouse_id TEXT DEFAULT '');");

            //Location Update
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLocationUpdates (id INTEGER PRIMARY KEY AUTOINCREMENT,latitude TEXT DEFAULT '',longitude TEXT DEFAULT '',"
                    + "address TEXT DEFAULT 'NA' ,done TEXT DEFAULT '0',created TEXT DEFAULT '', comment TEXT DEFAULT '0',transactionid TEXT DEFAULT '',caddress TEXT DEFAULT 'NA', "
                    + "accuracy TEXT DEFAULT '',UNIQUE (transactionid) ON CONFLICT IGNORE);");

            // id, code and name are TEXT defaulting to '', keyed only by _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoDistricts (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',code TEXT DEFAULT '',name TEXT DEFAULT '',created TEXT DEFAULT '');");

            //OutletContactsForm
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOutletContactsCustomForm (_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT DEFAULT '',keys TEXT DEFAULT '',"
                    + "val TEXT DEFAULT '',common_id INTEGER DEFAULT '0');");

            //Custom Contacts by using this field data stored as all possible strings
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCustomContactsFieldData (custom_contact_string TEXT DEFAULT '');");

            //Outlet Contacts
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOutletContacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT DEFAULT '',"
                    + "phone TEXT DEFAULT '',alternatephone TEXT DEFAULT '',email TEXT DEFAULT '',designation TEXT DEFAULT '',outlet_id TEXT NOT NULL,common_id INTEGER DEFAULT '0');");

            // OutletCategories
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOutletCategories (id TEXT DEFAULT '',name TEXT DEFAULT '');");

            // OutletStages
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOutletStages (id TEXT DEFAULT '',name TEXT DEFAULT '');");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoGetEndOfDays (stringresponse TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAutofillOrderVals (_id INTEGER PRIMARY KEY AUTOINCREMENT,val TEXT DEFAULT '');");
            // picture and invoice_id with no uniqueness, so a second signature for the same
            // invoice_id adds a row.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOrderSignature (picture BLOB,invoice_id TEXT DEFAULT '');");

            //UploadTypes
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoUploadTypes (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',name TEXT DEFAULT '',"
                    + "uploadtype TEXT DEFAULT '');");

            // printer_type is INTEGER with no default, so it is NULL until written. The text
            // settings default to '0', except orderKeypad, which defaults to '1'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCustomManualSettings (ordersale_enabled TEXT DEFAULT '0',outletinfo TEXT DEFAULT '0',orderKeypad TEXT DEFAULT '1',"
                    + "search_across_beats TEXT DEFAULT '0',product_report TEXT DEFAULT '0',beat_report TEXT DEFAULT '0',search_across_sku TEXT DEFAULT '0',month_to_date TEXT DEFAULT '0', printer_type INTEGER );");

            // response is stored next to the datetime text it was saved with; there is no key, so
            // several snapshots can exist.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoInventoriesSettings (response TEXT DEFAULT '',datetime TEXT DEFAULT '');");
            // sku_row and sku_column are TEXT, so positions stored here compare as strings unless
            // cast.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOrdersDraft (_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT DEFAULT '',skunit_id TEXT DEFAULT '',"
                    + "ppskunit TEXT DEFAULT '',transaction_id TEXT DEFAULT '',sku_row TEXT DEFAULT '',sku_column TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '',is_sampling TEXT DEFAULT '0');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoMultipleActivityForms (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',name TEXT DEFAULT '',position TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoNotvisitedreason (response TEXT DEFAULT '');");
            // done is INTEGER with default 0, and the date columns are TEXT defaulting to ''.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoNotvisiteddetails (id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT DEFAULT '',user_id TEXT DEFAULT '',"
                    + "beat_id TEXT DEFAULT '',beat_name TEXT DEFAULT '',notvisitedreason_id TEXT DEFAULT '',comment TEXT DEFAULT '', created TEXT DEFAULT '',fordate TEXT DEFAULT '',done INTEGER DEFAULT '0',transaction_id TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoPaymentordermappings (id INTEGER PRIMARY KEY AUTOINCREMENT,payment_id TEXT DEFAULT '',order_id TEXT DEFAULT '',created TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAutoSync (id INTEGER PRIMARY KEY AUTOINCREMENT,keys TEXT DEFAULT '');");
            // datetime defaults to the placeholder '0000-00-00 00:00:00'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoSyncNotifications (id INTEGER PRIMARY KEY AUTOINCREMENT,keys TEXT DEFAULT '',datetime TEXT DEFAULT '0000-00-00 00:00:00');");
            // Two flags with text default '0' in a table with no key; nothing limits it to one
            // row.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoManualSync (syncschedule TEXT DEFAULT '0',syncnow TEXT DEFAULT '0');");

            // Rejected orders
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoRejectedOrders (order_id  TEXT DEFAULT '',reason_id  TEXT DEFAULT '');");
            // Same columns and defaults as TelvanoAppSequenceData created above.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoMainTabSequenceData (_id INTEGER PRIMARY KEY AUTOINCREMENT,_compulsary TEXT DEFAULT '',_sequence TEXT DEFAULT '',_type TEXT DEFAULT '',user_id TEXT DEFAULT '');");

            // startDate and endDate have no default and stay NULL when omitted.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOutletWiseTargetAchievement (_id INTEGER PRIMARY KEY AUTOINCREMENT,target TEXT DEFAULT '',achievement TEXT DEFAULT '',"
                    + "outlet_id TEXT DEFAULT '',startDate TEXT ,endDate TEXT ,skunit_id TEXT DEFAULT '');");

            // target and achievement have REAL affinity, so their '0' defaults are stored as 0.0
            // and sums come back as real numbers.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCollectionWiseTargetAcheivement (_id INTEGER PRIMARY KEY AUTOINCREMENT,target REAL DEFAULT '0',achievement REAL DEFAULT '0'," + "outlet_id TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOutletStartEndTime (_id INTEGER PRIMARY KEY AUTOINCREMENT,starttime TEXT DEFAULT '',endtime TEXT DEFAULT '',invoice_id TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoReturnReasons (_id INTEGER PRIMARY KEY AUTOINCREMENT,reason TEXT DEFAULT '',id TEXT DEFAULT '');");
            // No key. editable defaults to '1' while required and fordevice default to ''.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOutletDefinedFields (model TEXT DEFAULT '',column TEXT DEFAULT '',alias TEXT DEFAULT '',type TEXT DEFAULT '',required TEXT DEFAULT '',fordevice TEXT DEFAULT '',regex TEXT DEFAULT '',editable TEXT DEFAULT '1');");

            //Asset Order
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAssetOrderMain (_id INTEGER PRIMARY KEY AUTOINCREMENT,transaction_id TEXT DEFAULT '',outlet_id TEXT DEFAULT '',user_id TEXT DEFAULT '',"
                    + "done INTEGER DEFAULT '0',datetimeval TEXT DEFAULT '',assetorder_id TEXT DEFAULT '0',amount TEXT DEFAULT '0',user_name TEXT DEFAULT '',"
                    + "assetorder_state TEXT DEFAULT '',offline_outlet_id TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '');");
            // assetorder_id, fulfillled_quantity and price default to '0'; dispatchtime and
            // deliverytime default to ''.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAssetOrderDetail (_id INTEGER PRIMARY KEY AUTOINCREMENT,transaction_id TEXT DEFAULT '',units TEXT DEFAULT '',"
                    + "asset_id TEXT DEFAULT '',expecteddeliverytime TEXT DEFAULT '',assetorder_id TEXT DEFAULT '0',fulfillled_quantity TEXT DEFAULT '0',dispatchtime TEXT DEFAULT ''"
                    + ",deliverytime TEXT DEFAULT ''," + "price TEXT DEFAULT '0',assetorder_state TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '');");

            //Asset Exists
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAssetOutletDetail (_id INTEGER PRIMARY KEY AUTOINCREMENT,asset_id TEXT DEFAULT '0',outlet_id TEXT DEFAULT '',"
                    + "color TEXT DEFAULT '',srno TEXT DEFAULT '',comment TEXT DEFAULT '',assetdetail_id TEXT DEFAULT '',transaction_id TEXT DEFAULT '',assetname TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '',activityformfield_id TEXT DEFAULT '',activityformdata_id TEXT DEFAULT '');");

            // Two table constraints with different conflict rules. A row repeating an existing
            // (outlet_id, asser_detail_Id) pair is dropped, while a row repeating an existing
            // (outlet_id, transaction_id) pair replaces the stored one.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAssetOutletDetailsNew (_id INTEGER PRIMARY KEY AUTOINCREMENT,asset_id TEXT DEFAULT '0',outlet_id TEXT DEFAULT '',transaction_id TEXT DEFAULT '',"
                    + "assetname TEXT DEFAULT '',activityformfield_id TEXT DEFAULT '',activityformfield_id_audit  TEXT DEFAULT '',serial_no TEXT DEFAULT '',color TEXT DEFAULT '',asser_detail_Id  TEXT DEFAULT '',from_mobile TEXT DEFAULT '',UNIQUE (outlet_id,asser_detail_Id) ON CONFLICT IGNORE ,UNIQUE (outlet_id,transaction_id) ON CONFLICT REPLACE);");

            // UNIQUE over asser_detail_Id, outlet_id, label and value with IGNORE stores an
            // identical label/value pair for the same asset and outlet only once. A different
            // value for the same label is added as a second row instead of replacing the first.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAssetAuditOutletDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT DEFAULT '',transaction_id TEXT DEFAULT '',"
                    + "label TEXT DEFAULT '',value TEXT DEFAULT '',asser_detail_Id  TEXT DEFAULT '',UNIQUE (asser_detail_Id,outlet_id,label,value) ON CONFLICT IGNORE );");

            // Beat Jump Reason
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoBeatJumpReason (reason_id TEXT DEFAULT '0',reason TEXT DEFAULT '',UNIQUE (reason_id) ON CONFLICT IGNORE "
                    + ");");

            // No key, so inserting the same beat_id twice keeps both rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoBeatsToJump (beat_id TEXT DEFAULT '0',done INTEGER DEFAULT '0',beat_name TEXT DEFAULT '');");

            // A single column with no key; nothing limits it to one row.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoLastSelectedBeat (beat_id TEXT DEFAULT '');");

            // id defaults to '0' and done to 0; vals and discounttype are free TEXT.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoRequestForDiscount (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '0',vals TEXT DEFAULT '',"
                    + "discounttype TEXT DEFAULT '',transaction_id TEXT DEFAULT '',done INTEGER DEFAULT '0',outlet_id TEXT DEFAULT '',offline_outlet_id TEXT DEFAULT '',fromwarehouse_id TEXT DEFAULT '');");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAssetAuditTempData (asset_id TEXT DEFAULT '',asset_pic BLOB);");
            // No key. asset_pic is a BLOB that stays NULL until set.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAssetAuditDetailData (asset_id TEXT DEFAULT '',transaction_id TEXT DEFAULT '',asset_pic BLOB,activityformdata_id TEXT DEFAULT '',activityformfield_id TEXT DEFAULT '',serial_no TEXT DEFAULT '',color TEXT DEFAULT '',assestdetail_id TEXT DEFAULT '',comment TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAssetAuditMainData (audittime TEXT DEFAULT '',transaction_id TEXT DEFAULT '',done INTEGER DEFAULT '0',outlet_id INTEGER DEFAULT '',warehouse_id TEXT DEFAULT '');");

            //Enter Outlet
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoEnterOutlet (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,entered TEXT DEFAULT '',user_id TEXT DEFAULT '',outlet_id INTEGER DEFAULT '0',role_id INTEGER DEFAULT '0',latitude INTEGER DEFAULT '0',address TEXT DEFAULT 'NA',longitude INTEGER DEFAULT '0',datetime INTEGER DEFAULT '0');");
            // _id is an ordinary INTEGER defaulting to 0, not a key, and formid is INTEGER.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoTaskFormPictureList (_id INTEGER DEFAULT '0',picture BLOB,formid INTEGER DEFAULT '0');");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoBeatRejectOrder (reason_id TEXT DEFAULT '0',reason TEXT DEFAULT '');");

            // status defaults to 'placed', while is_edited and orderstate_id are INTEGER with
            // default 0.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoUnfulfilledOrders (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "pjp_type TEXT DEFAULT '',created TEXT DEFAULT '',id TEXT DEFAULT '',outlet_id TEXT DEFAULT '',"
                    + "status TEXT DEFAULT 'placed',amount TEXT DEFAULT '',area_id TEXT DEFAULT '',"
                    + "billno TEXT DEFAULT '',invoiceid TEXT DEFAULT '',is_edited INTEGER DEFAULT '0',"
                    + "outlet_name TEXT DEFAULT '',orderstate_id INTEGER DEFAULT '0',is_sampling TEXT DEFAULT '0',warehouse_id TEXT DEFAULT '');");

            // Index on id so lookups by that column avoid a full table scan. Index names are
            // global within the SQLite schema, so this name cannot be reused for another table.
            db.execSQL("CREATE INDEX unfulfilled_orderid_index ON TelvanoUnfulfilledOrders (id);");
            // Second index on the same table, for lookups by outlet_id.
            db.execSQL("CREATE INDEX unfulfilled_outletid_index ON TelvanoUnfulfilledOrders (outlet_id);");

            // No uniqueness on order_id or id, so loading the same details twice duplicates them.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoUnfulfilledOrderDetails (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "outlet_id TEXT DEFAULT '',skunit_id TEXT DEFAULT '',quantity TEXT DEFAULT '',"
                    + "amount TEXT DEFAULT '',id TEXT DEFAULT '',order_id TEXT DEFAULT '',created TEXT DEFAULT '',"
                    + "is_sampling TEXT DEFAULT '0',discount TEXT DEFAULT '',scheme_discount TEXT DEFAULT '',"
                    + "mrp  TEXT DEFAULT '0',is_Free TEXT DEFAULT '0',warehouse_id TEXT DEFAULT '');");

            // Same columns, types and defaults as TelvanoUnfulfilledOrders above.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoUnapprovedOrders (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "pjp_type TEXT DEFAULT '',created TEXT DEFAULT '',id TEXT DEFAULT '',outlet_id TEXT DEFAULT '',"
                    + "status TEXT DEFAULT 'placed',amount TEXT DEFAULT '',area_id TEXT DEFAULT '',"
                    + "billno TEXT DEFAULT '',invoiceid TEXT DEFAULT '',is_edited INTEGER DEFAULT '0',"
                    + "outlet_name TEXT DEFAULT '',orderstate_id INTEGER DEFAULT '0',is_sampling TEXT DEFAULT '0',warehouse_id TEXT DEFAULT '');");


            // Counterpart of the unfulfilled indexes on id and outlet_id; its name must differ
            // from theirs because SQLite index names are global to the schema.
            db.execSQL("CREATE INDEX unapproved_orderid_index ON TelvanoUnapprovedOrders (id);");
            db.execSQL("CREATE INDEX unapproved_outletid_index ON TelvanoUnapprovedOrders (outlet_id);");


            // Same columns, types and defaults as TelvanoUnfulfilledOrderDetails above.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoUnappervedOrdersDetails (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "outlet_id TEXT DEFAULT '',skunit_id TEXT DEFAULT '',quantity TEXT DEFAULT '',"
                    + "amount TEXT DEFAULT '',id TEXT DEFAULT '',order_id TEXT DEFAULT '',created TEXT DEFAULT '',"
                    + "is_sampling TEXT DEFAULT '0',discount TEXT DEFAULT '',scheme_discount TEXT DEFAULT '',"
                    + "mrp  TEXT DEFAULT '0',is_Free TEXT DEFAULT '0',warehouse_id TEXT DEFAULT '');");

            // received and the id columns are TEXT defaulting to ''; rows are keyed only by pk_id.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoStockTransfer (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "received  TEXT DEFAULT '',created TEXT DEFAULT '',id TEXT DEFAULT '',"
                    + "invoiceid TEXT DEFAULT '',warehouse_to TEXT DEFAULT '',warehouse_id TEXT DEFAULT '');");

            // stock_transfer_id is a plain TEXT column with no constraint tying it to
            // TelvanoStockTransfer.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoStockTransferDetails (pk_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "skunit_id TEXT DEFAULT '',quantity TEXT DEFAULT '',amount TEXT DEFAULT '',"
                    + "stock_transfer_id TEXT DEFAULT '',created TEXT DEFAULT '');");

            //Warehouse Users
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoWarehouseUsers (user_id TEXT DEFAULT '0',username TEXT DEFAULT '');");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoShowNearestOutlets (outlet_id TEXT DEFAULT '0',outletname TEXT DEFAULT '');");
            // areas is a single TEXT column holding the area data for each warehouse row.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoWarehouses (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',name TEXT DEFAULT '',areas TEXT DEFAULT '');");
            // UNIQUE (warehouse_id, skunit_id) ON CONFLICT REPLACE keeps one row per pair. Writing
            // stock for warehouse 3 and skunit_id 8 twice leaves only the second row, under a new
            // _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoInventories (_id INTEGER PRIMARY KEY AUTOINCREMENT,warehouse_id TEXT DEFAULT '',skunit_id TEXT DEFAULT '',availableinventory TEXT '0',focussku TEXT DEFAULT '0',mrp TEXT DEFAULT '0',vat TEXT DEFAULT '0',price TEXT DEFAULT '0',UNIQUE (warehouse_id,skunit_id) ON CONFLICT REPLACE);");
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCategorySkunits (_id INTEGER PRIMARY KEY AUTOINCREMENT,category_id TEXT DEFAULT '',skunit_id TEXT DEFAULT '');");
            // fordevice is INTEGER with default 0 here, whereas TelvanoProductInfo requires it as
            // TEXT.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoSkunits (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',name TEXT DEFAULT '',mrp TEXT DEFAULT '',vat TEXT DEFAULT '',price TEXT DEFAULT '',fordevice INTEGER DEFAULT 0,company_id TEXT DEFAULT '',unitspercase TEXT DEFAULT '',unitcase TEXT DEFAULT '',focussku TEXT DEFAULT '',skucode TEXT DEFAULT '',brand_name TEXT DEFAULT '',variant_name TEXT DEFAULT '',packaging_name TEXT DEFAULT '',size TEXT DEFAULT '',unit TEXT DEFAULT '');");
            // No key; nothing limits the table to one date/time row.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAttendanceTime (attendance_date TEXT DEFAULT '',attendance_time TEXT DEFAULT '');");
            //Tasks
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoTasks (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',summary TEXT DEFAULT '',description TEXT DEFAULT '',fordate TEXT DEFAULT '',"
                    + "haspictures INTEGER DEFAULT '0',assignedtouser_id TEXT DEFAULT '',createdbyuser_id TEXT DEFAULT '',status_id TEXT DEFAULT '',outlet_id TEXT DEFAULT '',"
                    + "is_active INTEGER DEFAULT '0',created TEXT DEFAULT '',modified TEXT DEFAULT '',activityformfield_id TEXT DEFAULT '',createdbyuser TEXT DEFAULT '',assignedtouser TEXT DEFAULT '',"
                    + "taskassignee_id TEXT DEFAULT '',duedate TEXT DEFAULT '',completed INTEGER DEFAULT '0',draft INTEGER DEFAULT '0',display_sequence INTEGER DEFAULT '1',"
                    + "activity_completed INTEGER DEFAULT '1',mark_incomplete INTEGER DEFAULT '0',activityformtype TEXT DEFAULT 'activityform',tasktype TEXT DEFAULT ' ',tasktype_id TEXT DEFAULT '0',color TEXT NOT NULL  DEFAULT  '#FFFFFF' , UNIQUE (taskassignee_id) ON CONFLICT IGNORE);");

            // UNIQUE (id) ON CONFLICT IGNORE keeps the first row written for each id and drops
            // later inserts with that id, so changing a stored row needs update() rather than
            // insert(). TelvanoTasks, created just above, enforces uniqueness on taskassignee_id
            // instead.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoTaskUpdates (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',taskassignee_id TEXT DEFAULT '',description TEXT DEFAULT '',fordate TEXT DEFAULT '',"
                    + "duedate TEXT DEFAULT '',"
                    + "assignedtouser_id TEXT DEFAULT '',"
                    + "updatedbyuser_id TEXT DEFAULT '',status_id TEXT DEFAULT '',outlet_id TEXT DEFAULT '',"
                    + "is_active INTEGER DEFAULT '0',created TEXT DEFAULT '',modified TEXT DEFAULT '',assignedtouser TEXT DEFAULT '',updatedbyuser TEXT DEFAULT '',done TEXT DEFAULT '0',draft TEXT DEFAULT '0',transactionid TEXT DEFAULT '',"
                    + "activityformfield_id TEXT DEFAULT '0',latitude TEXT DEFAULT 'NA',address TEXT DEFAULT 'NA',longitude TEXT DEFAULT 'NA',visit_comment TEXT DEFAULT '',UNIQUE (id) ON CONFLICT IGNORE);");

            // UNIQUE (outlet_id) ON CONFLICT REPLACE keeps one summary row per outlet. Inserting
            // counts for outlet '12' a second time deletes the older row and stores the new one
            // under a fresh _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoTaskSummary (_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT DEFAULT '',newtask INTEGER DEFAULT '0',"
                    + "pending INTEGER DEFAULT '0',overdue INTEGER DEFAULT '0',completed INTEGER DEFAULT '0',draft INTEGER DEFAULT '0',display_sequence INTEGER DEFAULT '1',"
                    + "task_count INTEGER DEFAULT '1',task_modified_date TEXT DEFAULT '',active INTEGER DEFAULT '1',UNIQUE (outlet_id) ON CONFLICT REPLACE);");

            // Same columns as TelvanoTasks, but unique on id instead of taskassignee_id. color
            // here has only a default, while TelvanoTasks also marks it NOT NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoTasksMaster (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',summary TEXT DEFAULT '',description TEXT DEFAULT '',fordate TEXT DEFAULT '',"
                    + "haspictures INTEGER DEFAULT '0',assignedtouser_id TEXT DEFAULT '',createdbyuser_id TEXT DEFAULT '',status_id TEXT DEFAULT '',outlet_id TEXT DEFAULT '',"
                    + "is_active INTEGER DEFAULT '0',created TEXT DEFAULT '',modified TEXT DEFAULT '',activityformfield_id TEXT DEFAULT '',createdbyuser TEXT DEFAULT '',assignedtouser TEXT DEFAULT '',"
                    + "taskassignee_id TEXT DEFAULT '',duedate TEXT DEFAULT '',completed INTEGER DEFAULT '0',draft INTEGER DEFAULT '0',display_sequence INTEGER DEFAULT '1',"
                    + "activity_completed INTEGER DEFAULT '1',mark_incomplete INTEGER DEFAULT '0',activityformtype TEXT DEFAULT 'activityform',tasktype TEXT DEFAULT ' ',tasktype_id TEXT DEFAULT '0',color TEXT DEFAULT '#FFFFFF' , UNIQUE (id) ON CONFLICT IGNORE);");

            //pops
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoPopAccess (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT DEFAULT '',pop_id TEXT DEFAULT '',"
                    + "user_id TEXT DEFAULT '',fordate TEXT DEFAULT '',starttime TEXT DEFAULT '',endtime TEXT DEFAULT '',transactionid TEXT DEFAULT '',done INTEGER DEFAULT '0');");

            //task_multiple_activity

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoMultipleActivityForm (_id INTEGER PRIMARY KEY AUTOINCREMENT,activityform_id TEXT DEFAULT '',activityform_name TEXT DEFAULT '',"
                    + "id TEXT DEFAULT '',name TEXT DEFAULT '',label TEXT DEFAULT '',type TEXT DEFAULT '',restricted TEXT DEFAULT '',required TEXT DEFAULT '',"
                    + "addmore TEXT DEFAULT '',groupno TEXT DEFAULT '',options TEXT DEFAULT '',groupposition TEXT DEFAULT '',count TEXT DEFAULT '1',dependsonname TEXT DEFAULT '',"
                    + "dependsonvalue TEXT DEFAULT '',activity_type TEXT DEFAULT '' );");

            // The UNIQUE over activityform_name, activityform_id, label, type, groupno,
            // addmore_index, outlet_id and draft uses REPLACE. Saving a field again for the same
            // form, group, repeat index, outlet and draft state overwrites the earlier row, while
            // a new addmore_index, such as 1 after 0, adds a separate row. selected_position
            // defaults to -1.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoMultipleActivityFormMain (_id INTEGER PRIMARY KEY AUTOINCREMENT,fordate TEXT DEFAULT '',activityform_name TEXT DEFAULT '',activityform_id TEXT DEFAULT '',"
                    + "id TEXT DEFAULT '',name TEXT DEFAULT '',label TEXT DEFAULT '',value TEXT DEFAULT '',type TEXT DEFAULT '',restricted TEXT DEFAULT '',"
                    + "required TEXT DEFAULT '',addmore TEXT DEFAULT '',groupno TEXT DEFAULT '',options TEXT DEFAULT '',addmore_index INTEGER DEFAULT '0',groupposition TEXT DEFAULT '',"
                    + "dependsonname TEXT DEFAULT '',dependsonvalue TEXT DEFAULT '',outlet_id TEXT DEFAULT '',transactionid TEXT DEFAULT '',"
                    + "draft TEXT DEFAULT '1',done INTEGER DEFAULT '0',count TEXT DEFAULT '1',count_index TEXT DEFAULT '1',group_layout_id TEXT DEFAULT '',"
                    + "group_view_id TEXT DEFAULT '',header_view_id TEXT DEFAULT '',view_id TEXT DEFAULT '',view_end_id TEXT DEFAULT '',selected_position INTEGER DEFAULT '-1',"
                    + "selected INTEGER DEFAULT '0',addmore_view_id TEXT DEFAULT '',delete_view_id TEXT DEFAULT '',visible INTEGER DEFAULT '0',activityformdata_id TEXT DEFAULT '',"
                    + "saved INTEGER DEFAULT '0',is_activity_form TEXT DEFAULT '',separator_view_id TEXT DEFAULT '',UNIQUE (activityform_name,activityform_id,label,type,groupno,addmore_index,outlet_id,draft) ON CONFLICT REPLACE );");

            // Stores both a file_path and an inline picture BLOB; either may be left at its
            // default, '' or NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoPictures (_id INTEGER PRIMARY KEY AUTOINCREMENT,label TEXT DEFAULT '',type TEXT DEFAULT '',level TEXT DEFAULT '',"
                    + "file_path TEXT DEFAULT '',picture BLOB,transactionid TEXT DEFAULT '',form_id TEXT DEFAULT '0',groupno TEXT DEFAULT '',"
                    + "addmore_index INTEGER DEFAULT '0',count_index INTEGER DEFAULT '0',done INTEGER DEFAULT '0',outlet_id TEXT DEFAULT '',formdata_id TEXT DEFAULT '');");

            //Sync_settings
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoSyncSettings (_id INTEGER PRIMARY KEY AUTOINCREMENT,command INTEGER DEFAULT '-1',position INTEGER DEFAULT '-1',"
                    + "name TEXT DEFAULT '',api_path TEXT DEFAULT '',status INTEGER DEFAULT '0',sync_date TEXT DEFAULT '',sync_start_date TEXT DEFAULT '',error TEXT DEFAULT '');");

            //Generic Form
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoGenericForm (_id INTEGER PRIMARY KEY AUTOINCREMENT,form_id TEXT DEFAULT '',form_name TEXT DEFAULT '',"
                    + "id TEXT DEFAULT '',name TEXT DEFAULT '',label TEXT DEFAULT '',type TEXT DEFAULT '',restricted TEXT DEFAULT '',required TEXT DEFAULT '',addmore TEXT DEFAULT '',"
                    + "groupno TEXT DEFAULT '',options TEXT DEFAULT '',groupposition TEXT DEFAULT '',count TEXT DEFAULT '1',dependsonname TEXT DEFAULT '',dependsonvalue TEXT DEFAULT '');");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoGenericFormData (_id INTEGER PRIMARY KEY AUTOINCREMENT,form_name TEXT DEFAULT '',form_id TEXT DEFAULT '',"
                    + "id TEXT DEFAULT '',name TEXT DEFAULT '',label TEXT DEFAULT '',type TEXT DEFAULT '',restricted TEXT DEFAULT '',required TEXT DEFAULT '',"
                    + "addmore TEXT DEFAULT '',groupno TEXT DEFAULT '',options TEXT DEFAULT '',addmore_index INTEGER DEFAULT '0',groupposition TEXT DEFAULT '',"
                    + "dependsonname TEXT DEFAULT '',dependsonvalue TEXT DEFAULT '',outlet_id TEXT DEFAULT '',transactionid TEXT DEFAULT '',"
                    + "draft TEXT DEFAULT '1',done INTEGER DEFAULT '0',count TEXT DEFAULT '1',count_index TEXT DEFAULT '1',group_layout_id TEXT DEFAULT '',"
                    + "group_view_id TEXT DEFAULT '',header_view_id TEXT DEFAULT '',view_id TEXT DEFAULT '',view_end_id TEXT DEFAULT '',value TEXT DEFAULT '',selected_position INTEGER DEFAULT '-1',"
                    + "selected INTEGER DEFAULT '0',addmore_view_id TEXT DEFAULT '',delete_view_id TEXT DEFAULT '',visible INTEGER DEFAULT '0',formdata_id TEXT DEFAULT '',"
                    + "saved INTEGER DEFAULT '0',fordate TEXT DEFAULT '',latitude TEXT DEFAULT 'NA',address TEXT DEFAULT 'NA',longitude TEXT DEFAULT 'NA');");

            // fordate text plus an INTEGER done flag defaulting to 0, keyed only by _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoPopRequired(_id INTEGER PRIMARY KEY AUTOINCREMENT,fordate TEXT DEFAULT '',done INTEGER DEFAULT '0');");

            // vdiscountpercent and discount_category_id default to '0'; the other warehouse
            // columns default to ''.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoWarehouseDiscounts(_id INTEGER PRIMARY KEY AUTOINCREMENT,warehouse_id TEXT DEFAULT '',warehouse_name TEXT DEFAULT '',"
                    + "vdiscountpercent TEXT DEFAULT '0',discount_category_id TEXT DEFAULT '0',warehouse_outlet_id TEXT DEFAULT '',warehouse_erp_id TEXT DEFAULT '');");

            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoReports(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT DEFAULT '',label TEXT DEFAULT '',url TEXT DEFAULT '');");
            // UNIQUE (depo_id) ON CONFLICT IGNORE keeps the first mapping written for each depo_id
            // and drops later inserts with the same depo_id, so remapping needs update().
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoMappedWarehouses(_id INTEGER PRIMARY KEY AUTOINCREMENT,depo_id TEXT DEFAULT '',mapped_depo_id TEXT DEFAULT '',UNIQUE (depo_id) ON CONFLICT IGNORE);");
            // UNIQUE (transaction_id, transaction_type) ON CONFLICT IGNORE skips a row that
            // repeats both values. The same transaction_id with a different transaction_type is
            // stored as a separate row.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCollectionsPending(_id INTEGER PRIMARY KEY AUTOINCREMENT,payment_id TEXT DEFAULT '',outlet_id TEXT DEFAULT '',fordates TEXT DEFAULT '',"
                    + "transaction_id TEXT DEFAULT '',debit TEXT DEFAULT '',credit TEXT DEFAULT '',balance TEXT DEFAULT '',type TEXT DEFAULT '' "
                    + ",created TEXT DEFAULT ''" + ",transaction_type TEXT DEFAULT '',checkPic BLOB,UNIQUE (transaction_id,transaction_type) ON CONFLICT IGNORE);");
            // status defaults to 'pending' and done to 0. offline_outlet_id is declared with no
            // type, so it keeps whatever storage class is written to it.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoCollections(_id INTEGER PRIMARY KEY AUTOINCREMENT,outlet_id TEXT DEFAULT '',fordates TEXT DEFAULT '',"
                    + "created TEXT DEFAULT '',transaction_id TEXT DEFAULT '',"
                    + "amount TEXT DEFAULT '',mode TEXT DEFAULT '',status TEXT DEFAULT 'pending',transaction_num TEXT DEFAULT '',transaction_date TEXT DEFAULT '',"
                    + "bank_name TEXT DEFAULT '',done INTEGER DEFAULT '0',offline_outlet_id DEFAULT '',checkPic BLOB );");


            // UNIQUE (area_id) ON CONFLICT REPLACE keeps one row per area_id. Inserting area '5'
            // with beat '1' and then area '5' with beat '2' leaves only the row with beat '2'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAreasBeats(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "area_id TEXT DEFAULT '',area_name TEXT DEFAULT '',beat_id TEXT DEFAULT '',beat_name TEXT DEFAULT ''"
                    + ",UNIQUE (area_id) ON CONFLICT REPLACE);");

            // achievement defaults to '0' and done to 0; target_amount and the dates are TEXT
            // defaulting to ''.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoEnrolWithTarget(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "outlet_id TEXT DEFAULT '',from_date TEXT DEFAULT ''," + "to_date TEXT DEFAULT '',target_amount TEXT DEFAULT ''," + "achievement TEXT DEFAULT '0'," + "done INTEGER DEFAULT '0',"
                    + "transaction_id TEXT DEFAULT '',sync_date TEXT DEFAULT '');");

            // for_quantity and free_quantity are INTEGER with default 0, while for_skunit_id is
            // TEXT defaulting to '0'.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAppliedSchemes(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "transactionid TEXT DEFAULT '',skunit_id TEXT DEFAULT ''," + "is_free TEXT DEFAULT '',scheme_id TEXT DEFAULT '',"
                    + "for_skunit_id TEXT DEFAULT '0',for_quantity INTEGER DEFAULT '0',free_quantity INTEGER DEFAULT '0',free_cash TEXT DEFAULT '',"
                    + "sync_date TEXT DEFAULT '');");

            // UNIQUE (fordate) ON CONFLICT REPLACE keeps one saved area per fordate; saving a
            // second area for the same date replaces the first.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoSavedAreas(_id INTEGER PRIMARY KEY AUTOINCREMENT,area_id TEXT DEFAULT '',area_name TEXT DEFAULT ''"
                    + ",fordate TEXT DEFAULT '',UNIQUE (fordate) ON CONFLICT REPLACE);");

            // Uniqueness covers only discount_category_id and skunit_id. Two rows that differ only
            // in warehouse_id collide, and the later one replaces the earlier.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoDiscountCategoryDiscounts(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "warehouse_id TEXT DEFAULT '',skunit_id TEXT DEFAULT '',discount TEXT DEFAULT '',discount_category_id TEXT DEFAULT ''"
                    + ",UNIQUE (discount_category_id, skunit_id) ON CONFLICT REPLACE);");

            // No uniqueness on (user_id, fordate), so the same day can appear more than once for a
            // user.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoAttendanceListData(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "user_id TEXT DEFAULT '',fordate TEXT DEFAULT '',status TEXT DEFAULT '',leave_type_name TEXT DEFAULT '',approval_status TEXT DEFAULT '',"
                    + "created TEXT DEFAULT '');");

            // sku_id, param_id and param_type are TEXT with no uniqueness, so identical triples
            // can repeat.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoFocusOutletSku(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "sku_id TEXT DEFAULT '',param_id TEXT DEFAULT '',param_type TEXT DEFAULT '');");


            // outlet_type_id is not unique, so reloading the types duplicates them.
            db.execSQL("CREATE TABLE IF NOT EXISTS TelvanoOutletTypeDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "outlet_type_id TEXT DEFAULT '',outlet_type TEXT DEFAULT '');");


        }

        /**
         * Runs inside SQLiteOpenHelper's transaction when the file's stored version is lower than
         * DATABASE_VERSION. Neither oldVersion nor newVersion is read, so every upgrade discards
         * the rows of the listed tables rather than migrating them. mAppmodel must already be set
         * by a DbHelper constructor, or the first line throws NullPointerException.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Clear local files, then recreate every table from scratch
            mAppmodel.deleteLocalFiles();

            // Tables must be dropped before onCreate. The CREATE INDEX statements there have no IF
            // NOT EXISTS, so they fail if TelvanoUnfulfilledOrders or TelvanoUnapprovedOrders is still
            // present.
            dropTables(db);

            // If onCreate throws here, SQLiteOpenHelper ends its transaction without success, so
            // the drops roll back and the stored version stays the same. The files removed by
            // deleteLocalFiles are outside the database and are not restored.
            onCreate(db);
        }

        /**
         * Drops each table named in Tablehelper.TABLES, in list order. IF EXISTS makes a name
         * absent from the file a no-op. Dropping a table also drops its indexes, which lets the
         * CREATE INDEX statements in onCreate run again. A table created in onCreate but missing
         * from the list is not dropped and keeps its old columns through the upgrade.
         */
        public void dropTables(SQLiteDatabase db) {
            for (int i = 0; i < Tablehelper.TABLES.size(); i++) {

                // The table name is concatenated into the SQL text because a ? parameter can bind
                // only values, never identifiers such as table names.
                db.execSQL("DROP TABLE IF EXISTS " + Tablehelper.TABLES.get(i) + ";");

                // Logged after the drop, so the last name logged before a failure is the table
                // dropped just before the one that failed.
                Logg.d("DbHelper", "Deleted Table : " + Tablehelper.TABLES.get(i));
            }
        }
    }

    /**
     * Returns the first column of the last row produced by rawQ, as a string. It goes through
     * mAppmodel.getDbHelper() rather than this instance, so it reads whichever DbHelper the model
     * returns. For example, rows ('7') and ('9') give "9"; no rows, a null cursor, or NULL in that
     * column give an empty string.
     */
    public String getStringForSqlQuery(String rawQ) {
        String stringValue = new String();
        Cursor cursor = null;
        // No arguments are bound, so rawQ must carry its values inline and cannot rely on ?
        // placeholders.
        cursor = mAppmodel.getDbHelper().rawQuery(rawQ, null);
        // A null cursor means the database is closed or the query hit the caught exception; both
        // yield an empty string.
        if (cursor == null) {
            stringValue = "";
        } else {
            // Each row overwrites stringValue, so only the last row's value remains; for a one-row
            // query this is simply its value.
            while (cursor.moveToNext()) {
                stringValue = cursor.getString(0);
            }
            // The cursor is closed after all rows are read; the closed-state check keeps a second
            // close from being attempted.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // getString returns null for SQL NULL. It is turned into an empty string here, so
            // callers never get null back.
            if (stringValue == null)
                stringValue = "";
        }
        return stringValue;
    }
}
