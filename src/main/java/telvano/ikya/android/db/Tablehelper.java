/*
 * Holds the database table names as string constants and collects them into the public list
 * TABLES. The file has no logic: other code can read a single name through its constant, or the
 * whole set through TABLES. Each value is a compile-time constant, so the compiler copies its text
 * into every class that reads it, and those classes must be rebuilt before they see a changed
 * value. TABLES comes from Arrays.asList, so its size is fixed, and add or remove on it throws
 * UnsupportedOperationException.
 */
package telvano.ikya.android.db;

import java.util.Arrays;
import java.util.List;

/**
 * Every member is static, so names are read as Tablehelper.CONSTANT and no instance is needed.
 * String.equals compares exact text and letter case, so a comparison made with it depends on each
 * value exactly as written here, not on the constant's identifier.
 */
public class Tablehelper {

    //  Table names
    public static final String BIZOMREPRINT = "TelvanoReprint";
    /**
     * The next value, "TelvanoStockTransfer", is the start of this one, so a prefix test such as
     * startsWith("TelvanoStockTransfer") matches both tables, and only a full comparison separates
     * them.
     */
    public static final String BIZOMSTOCKTRANSFERDETAILS = "TelvanoStockTransferDetails";
    public static final String BIZOMSTOCKTRANSFER = "TelvanoStockTransfer";
    public static final String BIZOMUNAPPROVEDORDERDETAILS = "TelvanoUnappervedOrdersDetails";
    public static final String BIZOMUNAPPROVEDORDERS = "TelvanoUnapprovedOrders";
    /**
     * No other value begins with "TelvanoReasons", although several others end in Reason or
     * Reasons, such as BIZOMRETURNREASONS and BIZOMREASONSBEATJUMP. Each of these is its own name.
     */
    public static final String BIZOMREASONS = "TelvanoReasons";
    public static final String BIZOMASSETAUDITOUTLETDETAILS ="TelvanoAssetAuditOutletDetails";
    /**
     * "TelvanoAttendance", declared further down as BIZOMATTENDANCE, is a prefix of this value and
     * of BIZOMATTENDANCETIME, so a match on that prefix returns all three.
     */
    public static final String BIZOMATTENDANCELISTDATA = "TelvanoAttendanceListData";
    public static final String BIZOMASSETOUTLETDETAILSNEW =  "TelvanoAssetOutletDetailsNew";
    public static final String BIZOMMOBILEHEALTH = "TelvanoMobileHealth";
    public static final String BIZOMPERSISTANTDATA = "TelvanoPersistantData";
    public static final String BIZOMLOGINDATA = "TelvanoLoginData";
    public static final String BIZOMSTARTINGLOADOUT = "TelvanoStartingLoadout";
    public static final String BIZOMDSDETAIL = "TelvanoDSDetail";
    public static final String BIZOMDSINVOICETRACKER = "TelvanoDSInvoiceTracker";
    public static final String BIZOMBEATWISEOUTLETS = "TelvanoBeatWiseOutlets";
    /**
     * This value is the start of BIZOMCOMPANYINFOUIALIASES, so a prefix test on
     * "TelvanoCompanyInfo" returns both tables.
     */
    public static final String BIZOMCOMPANYINFO = "TelvanoCompanyInfo";
    /**
     * "TelvanoUserInfo" is also a prefix of BIZOMUSERINFOCUSTOMDATA's value,
     * "TelvanoUserInfoCustomData".
     */
    public static final String BIZOMUSERINFO = "TelvanoUserInfo";
    public static final String BIZOMPRODUCTINFO = "TelvanoProductInfo";
    /**
     * Letter case matters here. This value has a capital O in "AddOutlet", while
     * BIZOMADDOUTLETMAINDATA, BIZOMADDOUTLETLISTDATA and BIZOMADDOUTLETCONTACTCUSTOMFORM use
     * "Addoutlet". A case-sensitive prefix test on "TelvanoAddOutlet" finds this value along with
     * BIZOMADDOUTLETFORM and BIZOMADDOUTLETCUSTOMFORM, but none of those three.
     */
    public static final String BIZOMADDOUTLET = "TelvanoAddOutlet";
    /**
     * The three new-order names nest: "TelvanoNewOrdersDetail" is a prefix of
     * "TelvanoNewOrdersDetailDisplay", so a prefix match on the detail name also returns the
     * display table.
     */
    public static final String BIZOMNEWORDERSBASIC = "TelvanoNewOrdersBasic";
    public static final String BIZOMNEWORDERSDETAIL = "TelvanoNewOrdersDetail";
    public static final String BIZOMNEWORDERSDETAILDISPLAY = "TelvanoNewOrdersDetailDisplay";
    public static final String BIZOMCALLSTRACKER = "TelvanoCallsTracker";
    public static final String BIZOMTOTALORDERS = "TelvanoTotalOrders";
    /**
     * The matching detail name, BIZOMLASTSALEDETAIL, is declared much lower down, not beside this
     * one.
     */
    public static final String BIZOMLASTSALEMAIN = "TelvanoLastSaleMain";
    public static final String BIZOMLASTACTIVITYMAIN = "TelvanoLastActivityMain";
    /**
     * The next constant says ORDERS, but its value is "TelvanoLastOrderDetail". The two last-order
     * values share the text "TelvanoLastOrder" and differ after it.
     */
    public static final String BIZOMLASTORDERMAIN = "TelvanoLastOrderMain";
    public static final String BIZOMLASTORDERSDETAIL = "TelvanoLastOrderDetail";
    public static final String BIZOMADDOUTLETMAINDATA = "TelvanoAddoutletMainData";
    public static final String BIZOMADDOUTLETLISTDATA = "TelvanoAddoutletListData";
    /**
     * "TelvanoArea" is a prefix of BIZOMAREASBEATS's value, "TelvanoAreasBeats", so a prefix match
     * on this value also returns that table.
     */
    public static final String BIZOMAREA = "TelvanoArea";
    /**
     * This value and BIZOMORDERFORM's "Telvano_Order_Form" are the only values here that contain
     * underscores. All the others are runs of capitalised words.
     */
    public static final String BIZOMOUTLETTYPE = "TelvanoOutlet_type";
    public static final String BIZOMCUSTOMOUTLETFIELDDATA = "TelvanoCustomOutletFieldData";
    public static final String BIZOMCUSTOMORDERSFIELDDATA = "TelvanoCustomOrdersFieldData";
    public static final String BIZOMCUSTOMORDERSDATAWITHALLFIELDS = "TelvanoCustomOrdersDataWithAllFields";
    /**
     * Orders and payments each have a field-data name and a data-with-all-fields name.
     * BIZOMACTIVITYFORMFIELDDATA and BIZOMACTIVITYDATAWITHALLFIELDS below follow the same pattern
     * for activity.
     */
    public static final String BIZOMCUSTOMPAYMENTSFIELDDATA = "TelvanoCustomPaymentsFieldData";
    /**
     * The constant says PAYMENT in the singular, but the value reads
     * "TelvanoCustomPaymentsDataWithAllFields". Use the constant instead of rebuilding the string
     * from its identifier.
     */
    public static final String BIZOMCUSTOMPAYMENTDATAWITHALLFIELDS = "TelvanoCustomPaymentsDataWithAllFields";
    /**
     * This value has no "Telvano" prefix, unlike almost every other name here. Any code that picks
     * out tables by that prefix will not match this one.
     */
    public static final String BIZOMCURRENTDATE = "CurrentDate";
    public static final String BIZOMORDERFORM = "Telvano_Order_Form";
    /**
     * This value does not begin with "Telvano" either, so, like BIZOMCURRENTDATE, it falls outside
     * any selection made by that prefix. It is also separate from BIZOMPICTURES and the other
     * picture-list names.
     */
    public static final String BIZOMPICTURELIST = "BizompictureList";
    public static final String BIZOMSTOCKTAKING = "TelvanoStockTaking";
    /**
     * The four values starting with "TelvanoDS" are this one, BIZOMDSMAIN, BIZOMDSDETAIL and
     * BIZOMDSINVOICETRACKER. That prefix selects exactly these four, because "TelvanoDistricts"
     * and "TelvanoDiscountCategoryDiscounts" continue with "Di" instead.
     */
    public static final String BIZOMDSRETURNS = "TelvanoDSReturns";
    public static final String BIZOMDSMAIN = "TelvanoDSMain";
    public static final String BIZOMATTENDANCE = "TelvanoAttendance";
    public static final String BIZOMLOGOPIC = "TelvanoLogoPic";
    public static final String BIZOMCATEGORIESPRODUCTINFO = "TelvanoCategoriesProductInfo";
    /**
     * "TelvanoCategories" is the start of BIZOMCATEGORIESPRODUCTINFO's value one line up.
     * BIZOMCATEGORYSKUNITS and BIZOMCATEGORYORDERSALE start with "TelvanoCategory", which is not a
     * prefix of this value.
     */
    public static final String BIZOMCATEGORIES = "TelvanoCategories";
    public static final String BIZOMCOLLATERALS = "TelvanoCollaterals";
    /**
     * "TelvanoAllOutletSchemes" and "TelvanoAllSchemes" share only "TelvanoAll", and
     * BIZOMAPPLIEDSCHEMES is a further, separate schemes name.
     */
    public static final String BIZOMALLOUTLETSCHEMES = "TelvanoAllOutletSchemes";
    public static final String BIZOMALLSCHEMES = "TelvanoAllSchemes";
    public static final String BIZOMACTIVITYFORMFIELDDATA = "TelvanoActivityFormFieldData";
    /**
     * Together with BIZOMACTIVITYFORMFIELDDATA, this makes the activity pair that matches the
     * orders and payments pairs above. This value does not start with "TelvanoActivityForm".
     */
    public static final String BIZOMACTIVITYDATAWITHALLFIELDS = "TelvanoActivityDataWithAllFields";
    public static final String BIZOMLEAVETYPES = "TelvanoLeaveTypes";
    public static final String BIZOMCUSTOMOUTLETINFO = "TelvanoCustomOutletInfo";
    public static final String BIZOMUSERCREDENTIALS = "TelvanoUserCredentials";
    /**
     * The UiAliases table has its own name, separate from TelvanoCompanyInfo. The two strings must
     * stay distinct so they refer to two tables.
     */
    public static final String BIZOMCOMPANYINFOUIALIASES = "TelvanoCompanyInfoUiAliases";
    /**
     * The value reads "TelvanoUsersProfilePic". It, BIZOMUSERINFO, BIZOMUSERINFOCUSTOMDATA and
     * BIZOMUSERCREDENTIALS all start with "TelvanoUser", so that prefix alone selects these four.
     */
    public static final String BIZOMUSERPROFILEPIC = "TelvanoUsersProfilePic";
    /**
     * "TelvanoTargetsAndAchievements" is a prefix of BIZOMTARGETSANDACHIEVEMENTS_DISTRIBUTER's
     * value, so only a full comparison tells the two apart.
     */
    public static final String BIZOMTARGETSANDACHIEVEMENTS = "TelvanoTargetsAndAchievements";
    /**
     * The constant is plural but the value is singular, "TelvanoRejectionReason". Code should use
     * the constant, not retype the string.
     */
    public static final String BIZOMREJECTIONREASONS = "TelvanoRejectionReason";
    public static final String BIZOMEMAILINVOICETORETAILER = "TelvanoEmailInvoiceToRetailer";
    /**
     * "TelvanoPop" is the start of BIZOMPOPACCESS, BIZOMPOPDISPLAYAFERLOGIN and BIZOMPOPREQUIRED,
     * so a prefix test on it returns four tables. "TelvanoPoGrnTracker" differs at the letter
     * after "TelvanoPo" and is not included.
     */
    public static final String BIZOMPOP = "TelvanoPop";
    public static final String BIZOMLASTSALEDETAIL = "TelvanoLastSaleDetail";
    public static final String BIZOMPOGRNTRACKER = "TelvanoPoGrnTracker";
    /**
     * "TelvanoBeats" is also the start of BIZOMBEATJUMP's value, "TelvanoBeatsToJump", so both
     * match this prefix. "TelvanoBeatWiseOutlets" does not.
     */
    public static final String BIZOMBEATS = "TelvanoBeats";
    public static final String BIZOMWORKFLOWREASON = "TelvanoWorkFlowRason";
    public static final String BIZOMWORKFLOWREASONTRACKER = "TelvanoWorkFlowReasonTracker";
    /**
     * "TelvanoClaimType" is a prefix of "TelvanoClaimTypeFields" and
     * "TelvanoClaimTypeFieldOptions". BIZOMCLAIMTYPEDETAILS ("TelvanoClaimDetails") and
     * BIZOMCLAIMRESPONSESTRING start with only "TelvanoClaim".
     */
    public static final String BIZOMCLAIMTYPE = "TelvanoClaimType";
    /**
     * The constant says CLAIMTYPEDETAILS but the value is "TelvanoClaimDetails". Go by the value
     * when working out which table this is.
     */
    public static final String BIZOMCLAIMTYPEDETAILS = "TelvanoClaimDetails";
    public static final String BIZOMCLAIMTYPEFIELDS = "TelvanoClaimTypeFields";
    public static final String BIZOMCLAIMTYPEFEILDOPTIONS = "TelvanoClaimTypeFieldOptions";
    public static final String BIZOMCLAIMRESPONSESTRING = "TelvanoClaimResponseString";
    public static final String BIZOMGENERICFORMRESPONSESTRING = "TelvanoGenericFormResponseString";
    /**
     * "TelvanoGenericForm", declared lower down as BIZOMGENERICFORM, begins this value and the
     * values of BIZOMGENERICFORMDETAIL, BIZOMGENERICFORMRESPONSESTRING,
     * BIZOMGENERICFORMPICTURELIST and BIZOMGENERICFORMDATA. That prefix therefore selects six
     * tables.
     */
    public static final String BIZOMGENERICFORMMAIN = "TelvanoGenericFormMain";
    public static final String BIZOMGENERICFORMDETAIL = "TelvanoGenericFormDetail";
    public static final String BIZOMCOMPETITORSKUNITS = "TelvanoCompetitorSkunits";
    public static final String BIZOMGENERICFORMPICTURELIST = "TelvanoGenericFormpictureList";
    /**
     * This value ends in "Collections", while BIZOMLASTFEWCOLLECTIONSDETAILS reads
     * "TelvanoLastFewCollectionDetails" with no s after Collection. So this value is not a prefix
     * of that one. "TelvanoLastFew" also begins BIZOMLASTFEWSTOCKS and BIZOMLASTFEWRETURNS.
     */
    public static final String BIZOMLASTFEWCOLLECTIONS = "TelvanoLastFewCollections";
    public static final String BIZOMPRESENTTYPES = "TelvanoPresentTypes";
    public static final String BIZOMAGEINGREPORTS = "TelvanoAgeingReports";
    /**
     * The value is "TelvanoActivityPictureList", with no "Form" in it even though the constant
     * says ACTIVITYFORM.
     */
    public static final String BIZOMACTIVITYFORMPICTURELIST = "TelvanoActivityPictureList";
    public static final String BIZOMCUSTOMFORMPICTURELIST = "TelvanoCustomFormPictureList";
    public static final String BIZOMLASTFEWCOLLECTIONSDETAILS = "TelvanoLastFewCollectionDetails";
    public static final String BIZOMCUSTOMKEYBEATWISEOUTLETS = "TelvanoCustomKeyBeatWiseOutlets";
    /**
     * The four ENROLEMENT values all start with "TelvanoEnrolement". BIZOMENROLWITHTARGET's
     * "TelvanoEnrolWithTarget" shares only "TelvanoEnrol" with them.
     */
    public static final String BIZOMENROLEMENTPICTURELIST = "TelvanoEnrolementPictureList";
    public static final String BIZOMENROLEMENTDATALIST = "TelvanoEnrolementDataList";
    public static final String BIZOMENROLEMENTDETAILLIST = "TelvanoEnrolementDetailList";
    public static final String BIZOMENROLEMENTMAINLIST = "TelvanoEnrolementMainList";
    public static final String BIZOMUSERINFOCUSTOMDATA = "TelvanoUserInfoCustomData";
    public static final String BIZOMAPPSEQUENCEDATA = "TelvanoAppSequenceData";
    public static final String BIZOMORDERTYPES = "TelvanoOrderTypes";
    public static final String BIZOMORDERRETAILERPIC = "TelvanoOrderRetailerPic";
    public static final String BIZOMCATEGORYORDERSALE = "TelvanoCategoryOrderSale";
    public static final String BIZOMTITLEBARSTATUS = "TelvanoTitleBarStatus";
    public static final String BIZOMACTIVITYFORMRESPONSESTRING = "TelvanoActivityFormResponseString";
    /**
     * This value, the detail and response-string values beside it, and BIZOMACTIVITYFORMFIELDDATA
     * all start with "TelvanoActivityForm". BIZOMACTIVITYDATAWITHALLFIELDS and
     * BIZOMACTIVITYFORMPICTURELIST do not.
     */
    public static final String BIZOMACTIVITYFORMMAIN = "TelvanoActivityFormMain";
    public static final String BIZOMACTIVITYFORMDETAIL = "TelvanoActivityFormDetail";
    public static final String BIZOMLOCATIONUPDATES = "TelvanoLocationUpdates";
    public static final String BIZOMDISTRICTS = "TelvanoDistricts";
    /**
     * "TelvanoOutletContacts" is a prefix of the next value, "TelvanoOutletContactsCustomForm", so
     * only a whole-name comparison tells them apart.
     */
    public static final String BIZOMOUTLETCONTACTSMAIN = "TelvanoOutletContacts";
    /**
     * The constant ends in CUSTOMFORMDETAILS but the value is "TelvanoOutletContactsCustomForm". The
     * value is the name in use.
     */
    public static final String BIZOMOUTLETCONTACTSCUSTOMFORMDETAILS = "TelvanoOutletContactsCustomForm";
    public static final String BIZOMOUTLETCATEGORIES = "TelvanoOutletCategories";
    public static final String BIZOMOUTLETSTAGES = "TelvanoOutletStages";
    public static final String BIZOMGETENDOFDAYS = "TelvanoGetEndOfDays";
    public static final String BIZOMAUTOFILLORDERVALUES = "TelvanoAutofillOrderVals";
    public static final String BIZOMORDERSIGNATURE = "TelvanoOrderSignature";
    public static final String BIZOMUPLOADTYPES = "TelvanoUploadTypes";
    public static final String BIZOMCUSTOMMANUALSETTINGS = "TelvanoCustomManualSettings";
    public static final String BIZOMINVENTORIESSETTINGS = "TelvanoInventoriesSettings";
    public static final String BIZOMORDERSDRAFT = "TelvanoOrdersDraft";
    /**
     * This value, "TelvanoMultipleActivityForms", differs from BIZOMMULTIPLEACTIVITYFORM further
     * down only by the final "s". Keep both strings distinct so they stay two tables.
     */
    public static final String BIZOMMULTIPLEACTIVITYFORMNAMES = "TelvanoMultipleActivityForms";
    public static final String BIZOMNOTVISITEDREASON = "TelvanoNotvisitedreason";
    public static final String BIZOMNOTVISITEDDETAILS = "TelvanoNotvisiteddetails";
    public static final String BIZOMPAYMENTORDERMAPPINGS = "TelvanoPaymentordermappings";
    /**
     * Both pending-order values start with "TelvanoPendingOrder" and then end in Main or Detail.
     */
    public static final String BIZOMPENDINGORDERMAIN = "TelvanoPendingOrderMain";
    public static final String BIZOMPENDINGORDERSDETAIL = "TelvanoPendingOrderDetail";
    /**
     * This is the only constant without the TELVANO prefix, yet its value still starts with "Telvano".
     */
    public static final String AUTOSYNCSETTINGS = "TelvanoAutoSync";
    /**
     * Of the four values containing "Sync", only this one and BIZOMSYNCSETTINGS begin with
     * "TelvanoSync". AUTOSYNCSETTINGS and BIZOMMANUALSYNC have "Sync" at the end.
     */
    public static final String BIZOMSYNCNOTIFICATIONS = "TelvanoSyncNotifications";
    public static final String BIZOMMANUALSYNC = "TelvanoManualSync";
    public static final String BIZOMTARGETSANDACHIEVEMENTS_DISTRIBUTER = "TelvanoTargetsAndAchievementsDistributer";

    public static final String BIZOMREJECTEDORDERS = "TelvanoRejectedOrders";
    public static final String BIZOMMAINTABSEQUENCEDATA = "TelvanoMainTabSequenceData";

    public static final String BIZOMOUTLETWISETARGETACHIEVEMENT = "TelvanoOutletWiseTargetAchievement";
    public static final String BIZOMOUTLETSTARTENDTIME = "TelvanoOutletStartEndTime";
    public static final String BIZOMCOLLECTIONWISETARGETACHIEVEMENT = "TelvanoCollectionWiseTargetAcheivement";
    public static final String BIZOMRETURNREASONS = "TelvanoReturnReasons";
    public static final String BIZOMOUTLETDEFINEDFIELDS = "TelvanoOutletDefinedFields";

    /**
     * The asset order main value and the BIZOMASSETORDERDETAILS value share "TelvanoAssetOrder".
     * Neither begins with "TelvanoAssetOutlet" or "TelvanoAssetAudit".
     */
    public static final String BIZOMASSETORDERMAIN = "TelvanoAssetOrderMain";
    /**
     * The constant is plural, DETAILS, while the value is singular, "TelvanoAssetOrderDetail".
     */
    public static final String BIZOMASSETORDERDETAILS = "TelvanoAssetOrderDetail";
    /**
     * The value, "TelvanoAssetOutletDetail", is close to BIZOMASSETOUTLETDETAILSNEW
     * ("TelvanoAssetOutletDetailsNew"), but the two are separate strings and so name separate
     * tables.
     */
    public static final String BIZOMASSETOUTLETDETAILS = "TelvanoAssetOutletDetail";

    /**
     * The values of this constant, BIZOMBEATJUMP, BIZOMBEATS, BIZOMBEATWISEOUTLETS and
     * BIZOMREASONSREJECTORDER all begin with "TelvanoBeat", so that short prefix spans five
     * tables.
     */
    public static final String BIZOMREASONSBEATJUMP = "TelvanoBeatJumpReason";
    /**
     * The value is "TelvanoBeatsToJump" even though the constant is BEATJUMP.
     */
    public static final String BIZOMBEATJUMP = "TelvanoBeatsToJump";
    public static final String BIZOMADDOUTLETFORM = "TelvanoAddOutletForm";
    public static final String BIZOMADDOUTLETCUSTOMFORM = "TelvanoAddOutletCustomForm";

    /**
     * Its value writes "Addoutlet" and "Contactcustom" in lower case, so String.equals treats it
     * as different text from BIZOMADDOUTLETCUSTOMFORM and BIZOMOUTLETCONTACTSCUSTOMFORMDETAILS.
     */
    public static final String BIZOMADDOUTLETCONTACTCUSTOMFORM = "TelvanoAddoutletContactcustomForm";
    public static final String BIZOMOUTLETCUSTOMFORMIMAGES = "TelvanoOutletCustomFormImages";
    public static final String BIZOMLASTSELECTEDBEAT = "TelvanoLastSelectedBeat";
    public static final String BIZOMREQFORDISCOUNT = "TelvanoRequestForDiscount";

    /**
     * The temp, detail and main asset-audit values all start with "TelvanoAssetAudit", as does
     * BIZOMASSETAUDITOUTLETDETAILS near the top, so that prefix selects four tables.
     */
    public static final String BIZOMASSETAUDITTEMPDATA = "TelvanoAssetAuditTempData";
    public static final String BIZOMASSETAUDITDETAILDATA = "TelvanoAssetAuditDetailData";

    public static final String BIZOMASSETAUDITMAINDATA = "TelvanoAssetAuditMainData";
    public static final String BIZOMENTEROUTLET = "TelvanoEnterOutlet";
    public static final String BIZOMTASKFORMPICTURELIST = "TelvanoTaskFormPictureList";
    /**
     * The value starts with "TelvanoBeat" although the constant says REASONSREJECTORDER. Go by the
     * value.
     */
    public static final String BIZOMREASONSREJECTORDER = "TelvanoBeatRejectOrder";

    /**
     * "TelvanoUnfulfilledOrders" is not a prefix of the next value,
     * "TelvanoUnfulfilledOrderDetails", which has no s after Order. The two share only
     * "TelvanoUnfulfilledOrder".
     */
    public static final String BIZOMUNFULFILLEDORDERS = "TelvanoUnfulfilledOrders";
    public static final String BIZOMUNFULFILLEDORDERDETAILS = "TelvanoUnfulfilledOrderDetails";

    /**
     * This value, BIZOMWAREHOUSES and BIZOMWAREHOUSEDISCOUNTS share "TelvanoWarehouse", but none
     * of the three is a prefix of another.
     */
    public static final String BIZOMWAREHOUSEUSERS = "TelvanoWarehouseUsers";
    public static final String BIZOMSHOWNEARESTOUTLETS = "TelvanoShowNearestOutlets";
    public static final String BIZOMWAREHOUSES = "TelvanoWarehouses";
    /**
     * "TelvanoInventories" also begins BIZOMINVENTORIESSETTINGS's value,
     * "TelvanoInventoriesSettings".
     */
    public static final String BIZOMINVENTORIES = "TelvanoInventories";
    public static final String BIZOMCATEGORYSKUNITS = "TelvanoCategorySkunits";
    /**
     * "TelvanoSkunits" is not a prefix of BIZOMCATEGORYSKUNITS or BIZOMCOMPETITORSKUNITS, because
     * in those values "Skunits" follows another word.
     */
    public static final String BIZOMSKUNITS = "TelvanoSkunits";
    public static final String BIZOMATTENDANCETIME ="TelvanoAttendanceTime";
    /**
     * "TelvanoTasks" begins BIZOMTASKSMASTER's value but not "TelvanoTaskUpdates",
     * "TelvanoTaskSummary" or "TelvanoTaskFormPictureList". Those share only "TelvanoTask" with
     * it.
     */
    public static final String BIZOMTASKS = "TelvanoTasks";
    public static final String BIZOMTASKUPDATES = "TelvanoTaskUpdates";
    public static final String BIZOMTASKSUMMARY = "TelvanoTaskSummary";
    public static final String BIZOMTASKSMASTER = "TelvanoTasksMaster";
    public static final String BIZOMPOPACCESS = "TelvanoPopAccess";
    /**
     * "TelvanoMultipleActivityForm" begins the values of BIZOMMULTIPLEACTIVITYFORMNAMES and
     * BIZOMMULTIPLEACTIVITYFORMMAIN too, so a prefix test on it returns three tables.
     */
    public static final String BIZOMMULTIPLEACTIVITYFORM = "TelvanoMultipleActivityForm";
    public static final String BIZOMMULTIPLEACTIVITYFORMMAIN = "TelvanoMultipleActivityFormMain";
    public static final String BIZOMPICTURES = "TelvanoPictures";
    public static final String BIZOMSYNCSETTINGS ="TelvanoSyncSettings";
    public static final String BIZOMPOPDISPLAYAFERLOGIN="TelvanoPopDisplayAfterLogin";
    public static final String BIZOMGENERICFORM = "TelvanoGenericForm";
    public static final String BIZOMGENERICFORMDATA = "TelvanoGenericFormData";
    public static final String BIZOMPOPREQUIRED = "TelvanoPopRequired";
    /**
     * The constant is plural, STOCKS, while the value is "TelvanoLastFewStock".
     */
    public static final String BIZOMLASTFEWSTOCKS = "TelvanoLastFewStock";
    public static final String BIZOMLASTFEWRETURNS = "TelvanoLastFewReturns";
    public static final String BIZOMWAREHOUSEDISCOUNTS = "TelvanoWarehouseDiscounts";
    public static final String BIZOMREPORTS = "TelvanoReports";
    public static final String BIZOMCOLLECTIONSPENDING = "TelvanoCollectionsPending";
    /**
     * "TelvanoCollections" is a prefix of the line above's "TelvanoCollectionsPending".
     * BIZOMCOLLECTIONWISETARGETACHIEVEMENT starts with "TelvanoCollectionWise" and shares only
     * "TelvanoCollection".
     */
    public static final String BIZOMCOLLECTIONS = "TelvanoCollections";
    public static final String BIZOMAREASBEATS = "TelvanoAreasBeats";
    public static final String BIZOMENROLWITHTARGET = "TelvanoEnrolWithTarget";

    public static final String BIZOMAPPLIEDSCHEMES = "TelvanoAppliedSchemes";
    public static final String BIZOMSAVEDAREAS = "TelvanoSavedAreas";
    /**
     * TABLES below names each constant one by one, so a table name added here becomes part of that
     * list only if it is also written into it.
     */
    public static final String BIZOMDISCOUNTCATEGORYDISCOUNTS = "TelvanoDiscountCategoryDiscounts";

    //List of all tables used in the app
    public static final List<String> TABLES = Arrays.asList(
            BIZOMREPRINT,
            BIZOMSTOCKTRANSFERDETAILS,
            BIZOMSTOCKTRANSFER,
            BIZOMUNAPPROVEDORDERDETAILS,
            BIZOMUNAPPROVEDORDERS,
            BIZOMREASONS,
            BIZOMASSETAUDITOUTLETDETAILS,
            BIZOMATTENDANCELISTDATA,
            BIZOMASSETOUTLETDETAILSNEW,
            BIZOMMOBILEHEALTH,
            BIZOMPERSISTANTDATA,
            BIZOMLOGINDATA,
            BIZOMSTARTINGLOADOUT,
            BIZOMDSDETAIL,
            BIZOMDSINVOICETRACKER,
            BIZOMBEATWISEOUTLETS,
            BIZOMCOMPANYINFO,
            BIZOMUSERINFO,
            BIZOMPRODUCTINFO,
            BIZOMADDOUTLET,
            BIZOMNEWORDERSBASIC,
            BIZOMNEWORDERSDETAIL,
            BIZOMNEWORDERSDETAILDISPLAY,
            BIZOMCALLSTRACKER,
            BIZOMTOTALORDERS,
            BIZOMLASTSALEMAIN,
            BIZOMLASTACTIVITYMAIN,
            BIZOMLASTORDERMAIN,
            BIZOMLASTORDERSDETAIL,
            BIZOMADDOUTLETMAINDATA,
            BIZOMADDOUTLETLISTDATA,
            BIZOMAREA,
            BIZOMOUTLETTYPE,
            BIZOMCUSTOMOUTLETFIELDDATA,
            BIZOMCUSTOMORDERSFIELDDATA,
            BIZOMCUSTOMORDERSDATAWITHALLFIELDS,
            BIZOMCUSTOMPAYMENTSFIELDDATA,
            BIZOMCUSTOMPAYMENTDATAWITHALLFIELDS,
            BIZOMCURRENTDATE,
            BIZOMORDERFORM,
            BIZOMPICTURELIST,
            BIZOMSTOCKTAKING,
            BIZOMDSRETURNS,
            BIZOMDSMAIN,
            BIZOMATTENDANCE,
            BIZOMLOGOPIC,
            BIZOMCATEGORIESPRODUCTINFO,
            BIZOMCATEGORIES,
            BIZOMCOLLATERALS,
            BIZOMALLOUTLETSCHEMES,
            BIZOMALLSCHEMES,
            BIZOMACTIVITYFORMFIELDDATA,
            BIZOMACTIVITYDATAWITHALLFIELDS,
            BIZOMLEAVETYPES,
            BIZOMCUSTOMOUTLETINFO,
            BIZOMUSERCREDENTIALS,
            BIZOMCOMPANYINFOUIALIASES,
            BIZOMUSERPROFILEPIC,
            BIZOMTARGETSANDACHIEVEMENTS,
            BIZOMREJECTIONREASONS,
            BIZOMEMAILINVOICETORETAILER,
            BIZOMPOP,
            BIZOMLASTSALEDETAIL,
            BIZOMPOGRNTRACKER,
            BIZOMBEATS,
            BIZOMWORKFLOWREASON,
            BIZOMWORKFLOWREASONTRACKER,
            BIZOMCLAIMTYPE,
            BIZOMCLAIMTYPEDETAILS,
            BIZOMCLAIMTYPEFIELDS,
            BIZOMCLAIMTYPEFEILDOPTIONS,
            BIZOMCLAIMRESPONSESTRING,
            BIZOMGENERICFORMRESPONSESTRING,
            BIZOMGENERICFORMMAIN,
            BIZOMGENERICFORMDETAIL,
            BIZOMCLAIMRESPONSESTRING,
            BIZOMCOMPETITORSKUNITS,
            BIZOMGENERICFORMPICTURELIST,
            BIZOMLASTFEWCOLLECTIONS,
            BIZOMPRESENTTYPES,
            BIZOMAGEINGREPORTS,
            BIZOMACTIVITYFORMPICTURELIST,
            BIZOMCUSTOMFORMPICTURELIST,
            BIZOMLASTFEWCOLLECTIONSDETAILS,
            BIZOMCUSTOMKEYBEATWISEOUTLETS,
            BIZOMENROLEMENTPICTURELIST,
            BIZOMENROLEMENTDATALIST,
            BIZOMENROLEMENTDETAILLIST,
            BIZOMENROLEMENTMAINLIST,
            BIZOMUSERINFOCUSTOMDATA,
            BIZOMAPPSEQUENCEDATA,
            BIZOMORDERTYPES,
            BIZOMORDERRETAILERPIC,
            BIZOMCATEGORYORDERSALE,
            BIZOMTITLEBARSTATUS,
            BIZOMACTIVITYFORMRESPONSESTRING,
            BIZOMACTIVITYFORMMAIN,
            BIZOMACTIVITYFORMDETAIL,
            BIZOMLOCATIONUPDATES,
            BIZOMDISTRICTS,
            BIZOMOUTLETCONTACTSMAIN,
            BIZOMOUTLETCONTACTSCUSTOMFORMDETAILS,
            BIZOMOUTLETCATEGORIES,
            BIZOMOUTLETSTAGES,
            BIZOMGETENDOFDAYS,
            BIZOMAUTOFILLORDERVALUES,
            BIZOMORDERSIGNATURE,
            BIZOMUPLOADTYPES,
            BIZOMCUSTOMMANUALSETTINGS,
            BIZOMINVENTORIESSETTINGS,
            BIZOMORDERSDRAFT,
            BIZOMMULTIPLEACTIVITYFORMNAMES,
            BIZOMNOTVISITEDREASON,
            BIZOMNOTVISITEDDETAILS,
            BIZOMPAYMENTORDERMAPPINGS,
            BIZOMPENDINGORDERMAIN,
            BIZOMPENDINGORDERSDETAIL,
            AUTOSYNCSETTINGS,
            BIZOMSYNCNOTIFICATIONS,
            BIZOMMANUALSYNC,
            BIZOMTARGETSANDACHIEVEMENTS_DISTRIBUTER,
            BIZOMREJECTEDORDERS,
            BIZOMMAINTABSEQUENCEDATA,
            BIZOMOUTLETWISETARGETACHIEVEMENT,
            BIZOMOUTLETSTARTENDTIME,
            BIZOMCOLLECTIONWISETARGETACHIEVEMENT,
            BIZOMRETURNREASONS,
            BIZOMOUTLETDEFINEDFIELDS,
            BIZOMASSETORDERMAIN,
            BIZOMASSETORDERDETAILS,
            BIZOMASSETOUTLETDETAILS,
            BIZOMREASONSBEATJUMP,
            BIZOMBEATJUMP,
            BIZOMADDOUTLETFORM,
            BIZOMADDOUTLETCUSTOMFORM,
            BIZOMADDOUTLETCONTACTCUSTOMFORM,
            BIZOMOUTLETCUSTOMFORMIMAGES,
            BIZOMLASTSELECTEDBEAT,
            BIZOMREQFORDISCOUNT,
            BIZOMASSETAUDITTEMPDATA,
            BIZOMASSETAUDITDETAILDATA,
            BIZOMASSETAUDITMAINDATA,
            BIZOMENTEROUTLET,
            BIZOMTASKFORMPICTURELIST,
            BIZOMREASONSREJECTORDER,
            BIZOMUNFULFILLEDORDERS,
            BIZOMUNFULFILLEDORDERDETAILS,
            BIZOMWAREHOUSEUSERS,
            BIZOMSHOWNEARESTOUTLETS,
            BIZOMWAREHOUSES,
            BIZOMINVENTORIES,
            BIZOMCATEGORYSKUNITS,
            BIZOMSKUNITS,
            BIZOMATTENDANCETIME,
            BIZOMTASKS,
            BIZOMTASKUPDATES,
            BIZOMTASKSUMMARY,
            BIZOMTASKSMASTER,
            BIZOMPOPACCESS,
            BIZOMMULTIPLEACTIVITYFORM,
            BIZOMMULTIPLEACTIVITYFORMMAIN,
            BIZOMPICTURES,
            BIZOMSYNCSETTINGS,
            BIZOMPOPDISPLAYAFERLOGIN,
            BIZOMGENERICFORM,
            BIZOMGENERICFORMDATA,
            BIZOMPOPREQUIRED,
            BIZOMLASTFEWSTOCKS,
            BIZOMLASTFEWRETURNS,
            BIZOMWAREHOUSEDISCOUNTS,
            BIZOMREPORTS,
            BIZOMCOLLECTIONSPENDING,
            BIZOMCOLLECTIONS,
            BIZOMAREASBEATS,
            BIZOMENROLWITHTARGET,
            BIZOMAPPLIEDSCHEMES,
            BIZOMSAVEDAREAS,
            BIZOMDISCOUNTCATEGORYDISCOUNTS

    );

}
