/*
 * Holds app-wide settings: feature flags, location-tracking timings and file names, screen and
 * intent keys, order and attendance codes, sort labels, printable terms text, and per-company ids
 * chosen from the flags and Apiconst.BASE_URL. Nearly everything is a static final constant, but
 * the company ids and CheckOrderForm are plain mutable statics that any code can reassign. The
 * company ids are computed once when the class is first loaded, so they reflect the BASE_URL set
 * in Apiconst at that point. getMonthName is the only method, mapping month numbers to short
 * labels.
 */
package telvano.ikya.android.constants;

public class Constant {

	/**
	 * With SUPER_ADMIN_APP false, every company-id expression below skips its first branch and
	 * falls through to the BASE_URL test.
	 */
	public static final boolean SUPER_ADMIN_APP = false;
	public static final boolean ENABLE_IMPORT_DB = false;
	public static final boolean OUTLETINFO_SYNC_ALWAYS = false;
	public static final String PCI_COMPANY_ID = "303";
	public static final String LOCATION_TRACKING = "Location Tracking";
	public static final String LOCATION_FILENAME = "location_update";
	public static final String LOCATION_FILENAME_LOC_TRACK = "track_loc";
	public static final String LOCATION_FILE_LOC_ORDER_SALE = "track_loc_sale_order";
	public static final String LOCATION_FILENAME_LOC_TRACK_LASTDATETIME = "track_loc_lastdatetime";
	public static final String LOCATION_FILENAME_TRACK_OTHER_INFO = "track_other_info";
	/**
	 * 60 * 1000 = 60000 ms; GPS_WAIT_PERIOD_IN_MS below has the same value.
	 */
	public static final long ONE_MINUTE_IN_MS = 60 * 1000;
	public static final long GPS_WAIT_PERIOD_IN_MS = 60 * 1000;
	/**
	 * 3 * 1000 = 3000 ms, far shorter than the 15 * 60 * 1000 = 900000 ms of LOCATION_PERIOD_IN_MS
	 * on the next line.
	 */
	public static final long LOCATION_PERIOD_ORDER_SALE = 3 * 1000;
	public static final long LOCATION_PERIOD_IN_MS = 15 * 60 * 1000;
	/**
	 * Written as a 24-hour HH:mm:ss string, so it has to be parsed or compared as text in that
	 * same form.
	 */
	public static final String LOCATION_TRACKING_CUTOFF_TIME = "21:00:00";
	public static final int PREFERRED_LOCATION_ACCURACY = 20;
	public static final int MIN_LOCATION_ACCURACY_ALLOWED = 100;
	public static final String OUTLET_NAME = "outletName";
	public static final String OUTLET_ADDRESS = "outletAddress";
	public static final String OUTLET_DISTANCE = "outletDistance";
	public static final String DOWNLOADING_OUTLETTYPES = "Please wait...\nDownloading outlet types\n\n\n";
	public static final String OUTLET_INFO = "outlet_info";
	public static final String ASSET_EXISTS = "asset_exists";
	public static final String PATH_USER_PROFILE = "https://s3-ap-southeast-1.amazonaws.com/userprofilepic/";
	public static final String GCM_TELVANO_API_KEY = "";
	public static final String GCM_TELVANO_SENDER_ID = "YOUR_GCM_SENDER_ID";

	// Company ids differ between the release server and the other servers
	public static  String VISHAL_NATURALS_COMPANY_ID = SUPER_ADMIN_APP ? "0"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "0" : "141";

	/**
	 * All three branches yield "60", so this id is the same whatever the flags or the selected
	 * server.
	 */
	public static  String IDS_COMPANY_ID = SUPER_ADMIN_APP ? "60"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "60" : "60";

	/**
	 * Worked example: SUPER_ADMIN_APP is false and BASE_URL equals RELEASE_BASE2 ignoring case, so
	 * the negated equality is false and the value is "187"; pointing BASE_URL at any other base
	 * yields "0" instead.
	 */
	public static  String DANON_NARANG_COMPANY_ID = SUPER_ADMIN_APP ? "0"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "0" : "187";

	public static  String ENAMORE_COMPANY_ID = SUPER_ADMIN_APP ? "0"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "0" : "162";

	public static  String KREPL_COMPANY_ID = SUPER_ADMIN_APP ?""
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "" : "203";

	public static  String KREPLINFO_COMPANY_ID = SUPER_ADMIN_APP ? ""
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "" : "211";

	public static  String OXYRICH_COMPANY_ID = SUPER_ADMIN_APP ? "75"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "75" : "75";

	public static  String RSPL_COMPANY_ID = SUPER_ADMIN_APP ? "204"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "204" : "204";

	public static  String COMMONFLOOR_COMPANY_ID = SUPER_ADMIN_APP ? "347"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "347" : "347";;

	public static  String NILONS_COMPANY_ID = SUPER_ADMIN_APP ? "0"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "0" : "416";

	public static  String PARIJAT_COMPANY_ID = SUPER_ADMIN_APP ? "386"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "386" : "386";

	public static  String SHIVAM_COMPANY_ID = SUPER_ADMIN_APP ? "0"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "0" : "220";

	/**
	 * Unlike most ids here, the two sides differ: "504" for a super-admin build or a non-release
	 * server, "443" on the release server with the current flags.
	 */
	public static  String NECTAR_COMPANY_ID = SUPER_ADMIN_APP ? "504"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "504" : "443";

	public static  String HOKEYPOKEY_COMPANY_ID = SUPER_ADMIN_APP ? "361"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "361" : "361";

	public static  String PARLE_AGRO_COMPANY_ID = SUPER_ADMIN_APP ? "161"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "161" : "161";

	public static  String INSTI_PARLE_COMPANY_ID = SUPER_ADMIN_APP ? "430"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "430" : "430";

	public static  String HORECA_PARLE_COMPANY_ID = SUPER_ADMIN_APP ? ""
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "" : "432";

	public static  String MARS_COMPANY_ID = SUPER_ADMIN_APP ? "461"
			: !Apiconst.BASE_URL.equalsIgnoreCase(Apiconst.RELEASE_BASE2) ? "461" : "461";
	public static final String GENERICFORM = "genericform";
	public static final String ACTIVITY_PICTURE = "activity_picture";
	public static final String ACTIVITY_COMMENT = "activity_comment";
	public static final String ACTIVITY_FORM = "activity_form";
	public static final String GENERIC_FORM_FORDATE = "genericform_fordate";
	public static final String GENERIC_FORM_TRANSACTIONID = "genericform_transactionid";
	public static final String USER_INFO_NOT_FOUND = "User Info not found, please try to logout and login";
	public static final String ASSET_ORDER = "asset_order";
	public static final String EDIT_ASSET = "edit_asset";
	// Constants for order types (states)
	public static final int ORDER_STATE_PLACED = 1;
	/**
	 * Order states run 1 to 5 as placed, accepted, fulfilled, rejected and partially fulfilled;
	 * each value is distinct, so a stored state maps back to exactly one of them.
	 */
	public static final int ORDER_STATE_ACCEPTED = 2;
	public static final int ORDER_STATE_FULFILLED = 3;
	public static final int ORDER_STATE_REJECTED = 4;
	public static final int ORDER_STATE_PARTIAL_FULFILLED = 5;
	public static final String ORDER_CUSTOM_FORM = "custom_form_order";
	// Intent extras
	public static final String ACTION_VIEW_NOTIFICATION = "telvano.ikya.android.notification.VIEW_NOTIFICATION";
	public static final String TELVANO_NOTIFY_INTENT_EXTRA = "telvano.ikya.android.notification";
	public static final String INTENT_EXTRA_NOTIFICATION = "notification";
	public static final String EXTRA_CLEAR_DATA = "cleardata";
	public static final String INTENT_FULFILL = "fulfill";
	/**
	 * 1024 wide by 768 high gives a 4:3 landscape frame, width larger than height.
	 */
	public static final int IMAGE_HEIGHT = 768;
	public static final int IMAGE_WIDTH = 1024;
	public static final boolean DISPLAY_PENDING_INTENT = false;

	//Constants for order types (sale)

	public static final String SALE="sale";
	public static final String SALE_RETURN="sale_return";
	public static final String SALE_CUSTOM_FORM="custom_form_sale";

	public static final String OUTLETLIST = "outletlist";
	public static final String ADDOUTLET = "addoutlet";
	public static final String TASKADD = "taskadd";
	public static final String OUTLETTASKADD = "outlettaskadd";
	public static final String ORDER = "order";
	public static final String PRIMARYORDER = "primaryorder";
	public static final String ORDERFULFILL = "orderfulfil";
	public static final String ENDOFDAY = "endofday";
	public static final String MYCLAIMS = "myclaims";
	public static final String CLAIMSAPPROVAL = "claimsapproval";
	public static final String CLAIMS = "claims";
	public static final String EDIT_CLAIM = "edit_claim";
	public static final String MOBILE_HEALTH = "mobile_health";
	public static final String REPORTS = "reports";
	public static final String STOCK_AT_OUTLET = "stock_at_outlet";
	public static final String STOCKATWAREHOUSE = "stockatwarehouse";
	public static final String ORDER_FULFILLED = "fulfilled";
	public static final String ORDER_PARTIAL_FULFILLED = "partialfulfilled";
	public static final String ORDER_REJECTED = "rejected";
	public static final String MYINFO = "myinfo";
	public static final String POP = "pop";
	public static final String COLLATERALS = "collaterals";
	public static final String PRODUCTREPORT = "productreport";
	public static final String COLLECTION = "collection";
	public static final String MYTASKS = "mytasks";
	public static final String BIDS = "bids";
	public static final String BEATREPORT = "beatreport";
	/**
	 * The value ends with a space, so any key compared against it must include that trailing space
	 * to match.
	 */
	public static final String BIDHISTORY = "bidhistory ";
	public static final String PLEASE_SELECT = "Please select";


	/**
	 * The two visibility modes are distinct ints, 1 for price and 2 for MRP.
	 */
	public static final int ORDER_SCREEN_PRICE_VISIBLE = 1;
	public static final int ORDER_SCREEN_MRP_VISIBLE = 2;
	public static final String AGEING_REPORT = "ageing_report";
	public static final String REPRINT = "reprint";


	// Constant States for Asset order
	public static final String ASSET_FULFILLED_STATE = "(fulfilled)";
	
	// Attendance status
	public static final String ATTENDANCE_APPROVE = "Approved";
	/**
	 * The disapproval text is "Rejected" with a capital R, unlike the lowercase "rejected" of
	 * ORDER_REJECTED, so the two cannot be used interchangeably in exact comparisons.
	 */
	public static final String ATTENDANCE_DISAPPROVE = "Rejected";
	

	public static final String MARK_PRESENT = "present";
	public static final String MARK_ABSENT = "absent";
	/**
	 * PRESENT_CODE and ABSENT_CODE are string codes paired with MARK_PRESENT and MARK_ABSENT, "1"
	 * and "0" respectively.
	 */
	public static final String PRESENT_CODE = "1";
	public static final String ABSENT_CODE = "0";
	public static final int CALENDAR_VIEW_REQUEST_CODE = 2500;
	
	/**
	 * 2 * 60 * 1000 = 120000 ms, that is two minutes between retries.
	 */
	public static final long RETRY_PERIOD_EOD_OFFLINE_DATA = 2 * 60 * 1000;

	
	public static final String REJECT_REASON_ID_INVALID = "0";

	/**
	 * Held as the string "10", not an int, so any numeric use needs parsing first.
	 */
	public static final String TOTAL_NEAREST_OUTLETS_LIMIT = "10";


	// Available Sorting option
	public static final String SORT_BY_SKUNITID = "Skunit Id";
	/**
	 * Sorting labels are display text with spaces and capitals, so matching a chosen option means
	 * comparing the exact string.
	 */
	public static final String SORT_BY_NAME = "Name";
	public static final String SORT_BY_LAST_SALE = "Last Sale";
	public static final String SORT_BY_LAST_ORDER = "Last Order";
	public static final String SORT_BY_FOCUS = "Focus";
	public static final String SUMMARY = "summary";

	/**
	 * Maps 1 to "JAN" through 12 to "DEC" by a chain of equality tests; for example 4 returns
	 * "APR". Any number outside 1 to 12, such as 0, 13 or a negative, falls through every test to
	 * the final return.
	 */
	public static String getMonthName(int monthNo)
	{
		if(monthNo==1)
			return "JAN";
		else if(monthNo==2)
			return "FEB";
		else if(monthNo==3)
			return "MAR";
		else if(monthNo==4)
			return "APR";
		else if(monthNo==5)
			return "MAY";
		else if(monthNo==6)
			return "JUN";
		else if(monthNo==7)
			return "JUL";
		else if(monthNo==8)
			return "AUG";
		else if(monthNo==9)
			return "SEP";
		else if(monthNo==10)
			return "OCT";
		else if(monthNo==11)
			return "NOV";
		else if(monthNo==12)
			return "DEC";

		return "";
	}
	/**
	 * The message embeds whatever text UiAliasConstantValues.OUTLET holds, so the outlet wording
	 * follows that alias.
	 */
	public static final String MSG_ADDOUTLET = "You are not allowed to update "+UiAliasConstantValues.OUTLET+" if location is not available";

	/**
	 * A public mutable flag starting false; it is one value for the whole process, so any writer
	 * changes it for every reader.
	 */
	public static boolean CheckOrderForm = false;

	// Terms and conditions
	public static final String TNC =
			"Solution by Acme Softworks Pvt. Ltd., Bangalore www.acmesoft.example \n\n" +
					"Declaration :\n" +
					"1.All disputes are subjected to bangalore jurisdiction Only.\n" +
					"2.Goods sold once will not be \n" +
					"taken back.\n" +
					"3.For parties within approved \n" +
					"credit limit, if payment not \n" +
					"made within 3days interest @24% PA will be charged.\n" +
					"5.Goods sold for delivery are \n" +
					" on FOR basis.\n" +
					"6.Our responsibilities continues\n" +
					" till the goods are handed over to customer.\n";

	/**
	 * Equals TERMS_AND_CONDITIONS_ONE + TERMS_AND_CONDITIONS_TWO1 + TERMS_AND_CONDITIONS_THREE:
	 * the dharwad jurisdiction line replaces the bangalore one and the later clauses are left out.
	 */
	public static final String TNCForNectar =
			"Solution by Acme Softworks Pvt. Ltd., Bangalore www.acmesoft.example \n\n" +
					"Declaration :\n" +
					"1.All disputes are subjected to dharwad jurisdiction Only.\n" +
					"2.Goods sold once will not be \n" +
					"taken back.\n";

	/**
	 * Concatenating ONE, TWO, THREE, FOUR, FIVE and SIX in that order reproduces TNC exactly, so a
	 * wording change in one form has to be mirrored in the other.
	 */
	public static final String TERMS_AND_CONDITIONS_ONE = "Solution by Acme Softworks Pvt. Ltd., Bangalore www.acmesoft.example \n\n";

	public static final String TERMS_AND_CONDITIONS_TWO = "Declaration :\n1.All disputes are subjected to bangalore jurisdiction Only.\n";

	/**
	 * Differs from TERMS_AND_CONDITIONS_TWO only in naming dharwad instead of bangalore, matching
	 * the jurisdiction line of TNCForNectar.
	 */
	public static final String TERMS_AND_CONDITIONS_TWO1 = "Declaration :\n1.All disputes are subjected to dharwad jurisdiction Only.\n";

	public static final String TERMS_AND_CONDITIONS_THREE = "2.Goods sold once will not be \ntaken back.\n";

	public static final String TERMS_AND_CONDITIONS_FOUR = "3.For parties within approved \ncredit limit, if payment not \nmade within 3days interest @24% PA will be charged.\n";

	public static final String TERMS_AND_CONDITIONS_FIVE = "5.Goods sold for delivery are \n on FOR basis.\n";

	public static final String TERMS_AND_CONDITIONS_SIX = "6.Our responsibilities continues\n till the goods are handed over to customer.\n";

	/*** Order Status ***/

	public static final String ORDER_APPROVED = "accepted";

}
