/*
 * Raw SQL statements over local tables: each CLEAR deletes every row of its table, since there is
 * no WHERE clause, and each COUNT returns one row with one column holding the row count.
 * TelvanoAddOutlet has a count here but no matching clear.
 */
package telvano.ikya.android.constants;

public class Queries {
    public static final String DATA_CLEAR = "delete from TelvanoPersistantData;";
    public static final String DATA_COUNT = "select count (TelvanoPersistantData._id) from TelvanoPersistantData;";
    public static final String USERINFO_COUNT = "select count (TelvanoUserInfo._id) from TelvanoUserInfo;";
    public static final String USERINFO_CLEAR = "delete from TelvanoUserInfo;";
    public static final String PRODINFO_CLEAR = "delete from TelvanoProductInfo;";
    public static final String PRODINFO_COUNT = "select count (TelvanoProductInfo._id) from TelvanoProductInfo;";
    public static final String ADDOUTLET_COUNT = "select count (TelvanoAddOutlet._id) from TelvanoAddOutlet;";
}
