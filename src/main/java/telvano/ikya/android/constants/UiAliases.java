/*
 * Defines the uppercase string keys used to identify features, user roles and scopes. The file has
 * three groups: feature and screen keys from OUTLET to STOCK_HEADING plus BEAT and POP, role names
 * such as SALESMAN, ADMIN and the DISTRIBUTOR roles, and scope names WAREHOUSE, DISTRIBUTOR, AREA
 * and ZONE, with ID at the end. Every value equals its field name except ASSET_EXIST and ID. Some
 * fields are final compile-time constants, inlined into callers and usable as switch labels. The
 * non-final ones can be reassigned at runtime and cannot serve as case labels.
 */
package telvano.ikya.android.constants;

public class UiAliases {
    public static final String OUTLET = "OUTLET";
    public static final String ORDER = "ORDER";
    public static final String SALE = "SALE";
    public static final String SALEMANSALESRETURN = "SALEMANSALESRETURN";
    public static final String CASES = "CASES";
    public static final String KEYCUSTOMER = "KEYCUSTOMER";
    public static final String ADD_COMMENT = "ADD_COMMENT";
    public static final String STOCKATOUTLET = "STOCKATOUTLET";
    public static final String ORDER_FULFILLMENT = "ORDER_FULFILLMENT";

    /**
     * The fields from here to STOCK_HEADING are not final, so their values can be changed at
     * runtime, unlike the final keys above.
     */
    public static String MY_INFO = "MY_INFO";
    public static String COLLATERAL = "COLLATERAL";
    public static String END_OF_DAY = "END_OF_DAY";

    public static String ADD_CLAIM = "ADD_CLAIM";
    public static String MY_CLAIM = "MY_CLAIM";
    public static String CLAIM_APPROVAL = "CLAIM_APPROVAL";

    public static String GENERIC_FORM = "GENERIC_FORM";

    public static String STOCK_AT_WAREHOUSE = "STOCK_AT_WAREHOUSE";

    public static String OPEN_BIDS = "OPEN_BIDS";
    public static String BID_HISTORY = "BID_HISTORY";

    public static String REPRINT = "REPRINT";

    public static String ATTENDANCE_LIST = "ATTENDANCE_LIST";

    public static String AGEING_REPORT = "AGEING_REPORT";
    public static String STOCK = "STOCK";
    public static String SALE_RETURN = "SALE_RETURN";
    public static String ACTIVITY_FORM = "ACTIVITY_FORM";
    public static String PICTURE = "PICTURE";
    public static String COLLECTION = "COLLECTION";
    public static String ADD_ACTIVITY = "ADD_ACTIVITY";
    public static String ORDER_MORE = "ORDER_MORE";
    public static String SALE_MORE = "SALE_MORE";
    public static String ADD_SALE = "ADD_SALE";
    public static String ADD_ORDER = "ADD_ORDER";
    public static String VALUE_ADDED_STOCK = "VALUE_ADDED_STOCK";
    public static String ASSET_ORDER = "ASSET_ORDER";
    /**
     * The value ends in "ASSET_EXISTS" while the field is ASSET_EXIST, so code comparing against
     * the literal text must use the value.
     */
    public static String ASSET_EXIST = "ASSET_EXISTS";
    public static String OUTLET_TYPE = "OUTLET_TYPE";
    public static String OUTLET_CATEGORY = "OUTLET_CATEGORY";
    public static String STOCK_HEADING = "STOCK_HEADING";

    /**
     * Role names from here to ADMIN are final, so they compare reliably and are inlined into
     * callers.
     */
    public static final String SALESMAN = "SALESMAN";
    public static final String SALES_MANAGER = "SALES_MANAGER";
    public static final String INVENTORY_MANAGER = "INVENTORY_MANAGER";
    public static final String WAREHOUSE_MANAGER = "WAREHOUSE_MANAGER";
    public static final String EXECUTION_AUDITOR = "EXECUTION_AUDITOR";
    public static final String ZONE_MANAGER = "ZONE_MANAGER";
    public static final String ADMIN = "ADMIN";

    public static String BEAT = "BEAT";
    /**
     * POP is final while BEAT just above is not, even though both are feature keys.
     */
    public static final String POP = "POP";

    public static final String REPORT_ADMIN = "REPORT_ADMIN";
    public static final String DISTRIBUTOR_SALESMAN = "DISTRIBUTOR_SALESMAN";
    public static final String DISTRIBUTOR_MANAGER = "DISTRIBUTOR_MANAGER";
    public static final String DISTRIBUTOR_SALES_MANAGER = "DISTRIBUTOR_SALES_MANAGER";
    /**
     * WAREHOUSE and DISTRIBUTOR are plain scope names, separate from the role names that contain
     * the same words.
     */
    public static final String WAREHOUSE = "WAREHOUSE";
    public static final String DISTRIBUTOR = "DISTRIBUTOR";

    public static final String AREA = "AREA";
    public static final String ZONE = "ZONE";

    /**
     * The only lowercase value here, and the only one that is not a feature, role or scope name.
     */
    public static final String ID = "id";
}
