/*
 * Holds display labels as public static non-final Strings, so any code can replace a label at
 * runtime, and a screen shows whatever was last assigned. Many fields share names with keys in
 * UiAliases, but CASE, MFD, UNIT, REPORTS, ORDER_FULFILL, the task labels, DISCOUNT_CATEGORIES,
 * FOCUS_SKUS and the two VALUE_ADDED_STOCK variants have no field of the same name there. Many
 * labels start as empty strings until assigned, while others carry default English text that stays
 * in use unless replaced.
 */
package telvano.ikya.android.constants;

public class UiAliasConstantValues {
    public static String OUTLET = "";
    public static String ORDER = "";
    public static String SALE = "";
    /**
     * Named CASE here, while the matching key in UiAliases is CASES.
     */
    public static String CASE = "Case(s)";
    public static String ADD_COMMENT = "";
    public static String MY_INFO = "";
    public static String COLLATERAL = "";
    public static String END_OF_DAY = "";


    public static String ADD_CLAIM = "";
    public static String MY_CLAIM = "";
    public static String CLAIM_APPROVAL = "";

    public static String GENERIC_FORM = "";

    public static String STOCK_AT_WAREHOUSE = "";
    public static String WAREHOUSE = "";

    public static String OPEN_BIDS = "";
    public static String BID_HISTORY = "";

    public static String REPRINT = "";

    public static String ATTENDANCE_LIST = "";

    public static String AGEING_REPORT = "";
    public static String STOCK = "";
    public static String SALE_RETURN = "";
    public static String ACTIVITY_FORM = "";
    public static String PICTURE = "";
    public static String COLLECTION = "";
    public static String ADD_ACTIVITY = "";
    public static String ORDER_MORE = "Orders More";
    public static String SALE_MORE = "Sales More";
    public static String ADD_SALE = "Add Sale";
    public static String ADD_ORDER = "Add Order";
    /**
     * VALUE_ADDED_STOCK and its UNIT and CASE variants form one group; only the base name has a
     * field of the same name in UiAliases.
     */
    public static String VALUE_ADDED_STOCK = "VAS";
    public static String VALUE_ADDED_STOCK_UNIT = "VASUnit";
    public static String VALUE_ADDED_STOCK_CASE = "VASCase";
    public static String ORDER_FULFILLMENT = "";

    public static String ASSET_ORDER = "Asset Order";
    public static String ASSET_EXIST = "Existing Assets";

    public static String OUTLET_CATEGORY = "";
    public static String OUTLET_TYPE = "";

    /**
     * These three task labels have defaults and no counterpart field in UiAliases.
     */
    public static String TASK_ADD = "Add Tasks";
    public static String MY_TASKS = "My Tasks";
    public static String OUTLET_TASKS = "Outlet Tasks";

    public static String STOCK_HEADING = "Stock";

    /**
     * From here to the end, every label has non-empty default text.
     */
    public static String ORDER_FULFILL = "Fulfill Order";
    public static String BEAT = "Beat";
    public static String POP = "POP";
    public static String REPORTS = "Reports";
    public static String MFD = "Mfd.";
    public static String DISCOUNT_CATEGORIES = "Discount Categories";
    public static String UNIT = "Units";
    public static String FOCUS_SKUS = "Focus Skus";
}
