/*
 * Collects the relative paths of the server endpoints the app calls, each as a compile-time String
 * constant, so callers join them to a server base and send requests. Most values are bare
 * "controller/action" paths. A few start with a slash, many end with one so they read as a prefix
 * for a further segment, and some carry a fixed query string or fixed path arguments.
 * IMAGE_DOWNLOAD_URL is the one full address rather than a relative path. Because every field is
 * static final with a literal value, Java inlines it into each caller, so changing a value takes
 * effect only after the callers are recompiled.
 */
package telvano.ikya.android.constants;

public class DestinationApi {


    /**
     * SEND_ATTENDANCE and MARK_ATTENDANCE_STATUS hold the same path, so both names reach one
     * endpoint, yet editing one constant leaves the other unchanged.
     */
    public final static String SEND_ATTENDANCE = "attendances/apiMarkAttendance";
    public final static String MARK_ATTENDANCE_STATUS = "attendances/apiMarkAttendance";
    public final static String SEND_STOCK = "stockatoutlets/add";
    public final static String GETOUTLET_FOR_LMS = "outlets/getoutletsforlms";

    /**
     * This path and GET_NEW_SCHEMES already contain a query string, so any further parameter must
     * be joined with "&", not "?".
     */
    public final static String GET_AREAWISE_PRODUCT_INFO = "skunits/getareawisecategoriesproducts?topMappedDepoData=true";
    public final static String GET_NEW_SCHEMES = "schemes/getschemesforuser?topMappedDepoData=true";

    /**
     * Same path as GET_COMPANIES_COLLATERAL_INFO further down; the two are separate constants and
     * can drift apart if only one is edited.
     */
    public final static String GET_COLLATORALS = "skunits/getcollateralinfo";
    public final static String GET_LOADOUTS = "loadouts/getloadininfo";
    public final static String GET_GNRS = "stocktransfers/getstocktransfers";

    /**
     * The trailing slash makes this a prefix: whatever is appended becomes the next path segment,
     * as with REJECT_ORDERS, CHANGE_PWD, OUTLETS_APPROVED and OUTLET_EDIT.
     */
    public final static String FULFILL_ORDERS = "orders/fulfil/";
    public final static String GET_OUTLET_DETAIL = "outlets/getdetail";
    public final static String ADD_PICTURE = "pictures/Addpicture";
    public final static String NEW_MULTIPLE_LOADOUT = "loadouts/addmultiple";
    public final static String TRANSFER_LOADOUT = "loadouts/transferLoadout";
    public final static String LOADOUT_SETTLE = "loadouts/settle";
    public final static String SEND_ASSETS = "assetorders/add";
    public final static String ADD_NEW_OUTLET = "outlets/add";
    public final static String MAKE_PAYMENTS = "payments/addmultiple";
    public final static String PAYMENTS_AND_COLLECTIONS = "payments/collection";
    public final static String REJECT_ORDERS = "orders/reject/";
    public final static String CHANGE_PWD = "users/changepwd/";
    /**
     * Holds the same text as IS_LOGGED_IN, so both names address one endpoint.
     */
    public final static String DOMAIN_IS_LOGGEDIN = "users/isloggedin";
    public final static String OUTLETS_APPROVED = "outlets/approve/";
    public final static String OUTLET_EDIT = "outlets/edit/";
    public final static String GET_REASONS = "reasons/getreasons";
    /**
     * These two extend the GET_REASONS action with a fixed final segment that picks a named group
     * of reasons.
     */
    public final static String GET_ORDER_REJECT_REASON = "reasons/getreasons/reject_order";
    public final static String GET_BEAT_JUMP_REASON = "reasons/getreasons/beat_jump";
    public final static String GET_OUTLET_SALE_LEDGER = "outlets/getoutletsaleledger";
    public final static String GET_OUTLET_TYPES = "outlets/getoutlettypes";
    public final static String GET_RETAILER_OUTLET_DETAILS = "outlets/getoutletinfo/";

    public final static String GET_MY_UNFULFILLED_ORDERS = "orders/getmyunfulfilledorders";

    public final static String GET_USER_INFO = "users/getuserinfo";
    public final static String UPDATE_USER_PROFILE = "users/updateuserinfo/";
    public final static String ADD_ACTIVITY = "activities/add";
    public final static String LOCATION_TRACKING_URL = "activities/add";  //location tracking uses the activities endpoint

    public final static String EDIT_FULFILL_ORDERS = "orders/editfromindex/";

    public final static String ADD_ENROL_WITH_TARGET = "outlettargets/addenrolledtarget";

    /***       accept order from dealer*/
    public final static String OREDERACCEPT = "orders/acceptorder";

    public final static String APPROVE_ATTENDANCE = "attendances/approveAttendance";

    public final static String TRANSACTIONS_HISTORY_VIEW = "calls/dailysalesreport";

    /**
     * The segment after getoutletdetail is a comma-separated list of detail parts. This entry ends
     * in a slash for one more segment, while GET_OUTLETDETAILS_BASIC has the same list and no
     * slash.
     */
    public final static String GET_BEATWISE_OUTLETDETAILS = "outlets/getoutletdetail/transaction,targetachievement/";
    public final static String GET_OUTLETDETAILS_BASIC = "outlets/getoutletdetail/transaction,targetachievement";
    /**
     * Adds outletcontactdata and activityfielddata to the part list. The entry below adds only
     * activityfielddata, so choosing a constant chooses which parts come back.
     */
    public final static String GET_BEATWISE_OUTLETDETAILS_CONTACT_ACTIVITY_FIELDS = "outlets/getoutletdetail/transaction,outletcontactdata,activityfielddata,targetachievement/";
    public final static String GET_BEATWISE_OUTLETDETAILS_ACTIVITY_FIELDS = "outlets/getoutletdetail/transaction,activityfielddata,targetachievement/";
    public final static String GET_BEATWISE_OUTLETS_NEW = "outlets/getbeatwiseoutletsnew";

    //outlet detail parts
    public final static String GET_OUTLET_DETAILS_ACTIVITY_FIELDS = "activityfielddata";
    /**
     * Two part names joined by a comma, the same list form used inside the getoutletdetail paths,
     * so it can be spliced into such a list as one piece.
     */
    public final static String GET_OUTLET_DETAILS_ASSETS = "assetorder,assetdetail";
    public final static String GET_OUTLET_DETAILS_CONTACT_LMS = "outletcontactdata";

    public final static String IS_LOGGED_IN = "users/isloggedin";

    public final static String ADD_RETURN_SALES = "salemansalesreturns/add";

    public final static String CALLS_SUBMIT_FORM = "calls/add";

    /**
     * Ends in a fixed "json" segment, as does NOTVISITED_DETAILS; dropping it changes the action
     * path.
     */
    public static final String ADD_TASK = "tasks/addTask/json";
    public final static String ADD_TASK_UPDATE = "taskupdates/addTaskUpdate/";
    public final static String GET_TASKS = "tasks/gettasks";

    public final static String STOCK_INVENTORIES = "skunits/getwarehouseinventories";
    /**
     * Unlike most entries this path starts with a slash, so the text it produces after joining to
     * a base differs from the others; the same holds for GET_WORKFLOW_REASONS and
     * SEND_ENTER_OUTLET.
     */
    public final static String SENDGRNS = "/stocktransfers/approvestocktransfer";
    public final static String SUBMIT_CLOSING_STOCK = "inventories/updateinventoryfromclient";

    //top mapped warehouse changes

    public final static String GETMAPPEDWAREHOUSE = "warehouses/getmappedwarehouses";

    //duplicate outlets changes

    public final static String DUPLICATE_OUTLETS = "/companies/getsearchresult?term=outlet:";

    public final static String PUSH_REGISTRATION_ADD = "pushregistrations/add";

    public static final String ADD_ASSET_AUDIT = "assetaudits/add";

    public final static String SET_APPVERSION = "users/updateappversion";

    public final static String CLEAR_DATA = "app/cleardata";

    public static final String CLAIM_MY_CLAIMS = "claims/apiGetClaimsUserWise";
    public static final String CLAIM_GET_APPROVAL_LIST = "claims/apiGetAllClaims";
    public static final String UPDATE_CLAIM = "claims/apiUpdateClaim/";
    public static final String GET_CLAIMS = "claimtypes/apiGetClaimTypes";
    public static final String SUBMIT_CLAIMS = "claims/apiSaveClaims";
    public static final String APPROVE_CLAIM_SEND = "claimdetails/approveclaim";


    //Warehouse
    public static final String USER_FOR_WAREHOUSES = "users/getusersforwarehouse/";

    //Warehouse asset
    public static final String GET_WAREHOUSE_ASSETS = "warehouseassets/getwarehouseassets";

    public static final String SEND_ENROLEMENT = "enrolledoutlets/enrolloutlet";
    public static final String GET_ENROLEMENT = "enrolledoutlets/getenrolledoutletsforuser";


    public static final String NOTVISITED_REASONS = "notvisitedreasons/getreasons";
    public static final String NOTVISITED_DETAILS = "notvisiteddetails/add/json";

    public static final String END_OF_DAY_REPORT = "endofdayreports/endofday";
    public static final String GET_ENDOFDAY = "endofdayreports/getendofdays/";

    public static final String COLLATERAL_ACCESS_DETAILS = "collateralaccessdetails/save";
    public static final String GET_COMPANIES_COLLATERAL_INFO = "skunits/getcollateralinfo";

    public static final String GET_COMPANIES_POP = "pops/getpopinfo";


    public static final String ADD_ORDERS = "orders/add";


    public static final String AGEING_REPORT_API = "ageingoutlets/getageingvalueforoutlet/";

    public static final String GET_MULTIPLE_ACTIVITY_FORM_FIELDS = "users/getuseractivityforms";
    public static final String SUBMIT_MULTIPLE_ACTIVITY_FORMS = "users/addactivityformdata";


    public static final String GET_GENERIC_FORM_FIELDS = "users/getusergenericforms";
    public static final String SUBMIT_GENERIC_FORM_FIELDS = "users/addgenericformdata";


    public static final String GET_BIDS = "bidtypes/apiGetBidTypes";
    public static final String SUBMIT_BID = "bids/apiSaveBid";
    /**
     * BID_MY_BIDS and BID_OPEN_BIDS call the same action and differ only in the fixed
     * comma-separated list in the final segment.
     */
    public static final String BID_MY_BIDS = "bids/apiGetMyBids/2,3,4,5";
    public static final String BID_OPEN_BIDS = "bids/apiGetMyBids/1";

    public static final String GET_DISCOUNT_CATEGORY_DISCOUNTS = "discount_categories/getdiscountcategorydetail";
    public static final String GET_ALL_DISCOUNTS = "discounts/getalldiscounts";
    public static final String ADD_EXISTING_DISCOUNTS = "discounts/requestDiscountChange";

    public static final String GET_NEAREST_OUTLETS_LIST = "outlets/getNearestOutletsWithoutConditions/";


    public static final String GET_TODAY_BEAT_INFO = "outlets/getbeatfortoday";

    public static final String GET_REPORT_URLS = "reportmappings/getreporturls";
    public static final String GET_TARGET_ACHIEVEMENT_FOR_DISTIBUTER = "outlettargets/dealerachievetarget";

    public static final String GETOUTLETFOCUSSKUS = "outlets/getOutletsfocussku";

    public static final String GET_OUTLETTYPES_CUSTOMFIELDS = "outlet_Types/getcustomoutletfields";

    public final static String GET_TARGET_ACHIEVMENTS = "targets/achievement";

    public final static String GET_OUTLET_WISE_SCHEME = "schemes/getschemeforholder";

    public final static String EMAIL_TO_RETAILER = "payments/mailtoretailer/";

    public final static String EMAIL_TO_RETAILS_ORDERS = "orders/mailordertoretailer/";

    public final static String GET_RETURN_REASONS_LIST = "salemansalesreturns/getsalesreturnreason";
    public final static String GET_WORKFLOW_REASONS = "/workflowreasons/getworkflowreasons";

    public final static String GET_COMPANY_INFO = "companies/getinfo";
    public final static String GET_COMPANIES_ORDER_FIELD = "companies/getCustomOrderFields";
    public final static String GET_COMPANIES_PAYMENT_FIELD = "companies/getCustomPaymentFields";
    public final static String GET_COMPANIES_OUTLET_FIELD = "companies/getCustomOutletFields";
    public final static String GET_ACTIVITY_FORM_FIELD = "companies/getactivityformfields";
    public final static String USERS_ADD_MOBILE_HEALTH = "users/addmobilehealth";

    public static final String GET_COMPETITOR_SKUNITS = "competitorskunits/getcompetitorskunits";

    public static final String PUSH_SEND_OFFLINE_DATA = "app/uploadofflinedata";

    /**
     * A full address ending in a slash rather than a path relative to the server, so it acts as a
     * prefix on its own.
     */
    public final static String IMAGE_DOWNLOAD_URL = "https://s3-ap-southeast-1.amazonaws.com/omspics/";

    public static final String GET_USERS_ATTENDANCE_STATUS = "attendances/apiGetUsersAttendanceStatus";

    public static final String GET_INVENTORY_FOR_WAREHOUSE = "inventories/getinventoryforwarehouse/";


    public static final String SEND_ENTER_OUTLET = "/pushregistrations/outletselectnotification";

    public static final String GET_CONTACT_CUSTOM_FORM = "outlets/getcontactcustomforms";

    public static final String GET_ALL_AREAS_FOR_OUTLET_FIELD = "areas/getallareasforuser";


    /**
     * Has no trailing slash, unlike GET_INVENTORY_FOR_WAREHOUSE and GET_NEAREST_OUTLETS_LIST, so
     * nothing is meant to be appended as a path segment.
     */
    public static final String GET_PENDING_INVOICES = "outlets/getpendinginvoices";

}
