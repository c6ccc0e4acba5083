/*
 * Acts as the app's central hub: it holds the shared context, the per-user database helper, the
 * user's "InfoPrefs" preferences and one instance of each feature model, and it wipes local data
 * at logout, company change, date change or full reset. The constructor stores the context and
 * application and runs init, which opens the preferences, creates the DbHelper and a first group
 * of models. initApiModels must then be called to create the remaining models, because most
 * getters and every clear routine dereference them. setupUserData opens the database of the user
 * whose id is stored under "name", and the clear methods delete SQLite tables and call each
 * model's own clear. Every model receives this instance, so the models reach one another and the
 * database through its getters.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.data.MCollateral;
import telvano.ikya.android.data.MPOP;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.db.DbHelper;
import telvano.ikya.android.model.api.AppVersionModel;
import telvano.ikya.android.model.api.AssetWarehouseWiseModel;
import telvano.ikya.android.model.api.BidSubmitApiModel;
import telvano.ikya.android.model.api.TelvanoOutletApproveModel;
import telvano.ikya.android.model.api.CollateralModel;
import telvano.ikya.android.model.api.CollectionsMakePaymentModel;
import telvano.ikya.android.model.api.CollectionsPendingPaymentModel;
import telvano.ikya.android.model.api.ContactCustomFormModel;
import telvano.ikya.android.model.api.GetAllAreasForUsers;
import telvano.ikya.android.model.api.GetAllDiscountsModel;
import telvano.ikya.android.model.api.GetBeatWiseOutletModel;
import telvano.ikya.android.model.api.GetBidsApiModel;
import telvano.ikya.android.model.api.GetCompanyInfoModel;
import telvano.ikya.android.model.api.GetCompetitorSkunitsModel;
import telvano.ikya.android.model.api.GetCustomOutletFieldsModel;
import telvano.ikya.android.model.api.GetDuplicateOutletsModel;
import telvano.ikya.android.model.api.GetEndOfDayModel;
import telvano.ikya.android.model.api.GetGRNSModel;
import telvano.ikya.android.model.api.GetInventoryForWarehouseModel;
import telvano.ikya.android.model.api.GetMyClaimsApiModel;
import telvano.ikya.android.model.api.GetMyUnApproveOrders;
import telvano.ikya.android.model.api.GetMyUnfulfilledOrdersModel;
import telvano.ikya.android.model.api.GetNearestOutletListModel;
import telvano.ikya.android.model.api.GetOutletTypeCustomFields;
import telvano.ikya.android.model.api.GetOutletTypes;
import telvano.ikya.android.model.api.GetOutletWiseSchemeApiModel;
import telvano.ikya.android.model.api.GetPendingPaymentModel;
import telvano.ikya.android.model.api.GetProductInfoModel;
import telvano.ikya.android.model.api.GetSchemesApiModel;
import telvano.ikya.android.model.api.GetStockAtWareHouseModel;
import telvano.ikya.android.model.api.GetTargetsAndAchievements;
import telvano.ikya.android.model.api.GetTodaysBeatInfo;
import telvano.ikya.android.model.api.GetUserInfoModel;
import telvano.ikya.android.model.api.IsLoggedInModel;
import telvano.ikya.android.model.api.NotvisitedDetailModel;
import telvano.ikya.android.model.api.NotvisitedreasonModel;
import telvano.ikya.android.model.api.OutletEnrolWithTargetModel;
import telvano.ikya.android.model.api.OutletRetailerApiModel;
import telvano.ikya.android.model.api.PdaLoginModel;
import telvano.ikya.android.model.api.PopModel;
import telvano.ikya.android.model.api.ReportModel;
import telvano.ikya.android.model.api.ReturnReasonModel;
import telvano.ikya.android.model.api.UpdateUserInfoModel;
import telvano.ikya.android.model.api.WorkFlowReasonModel;
import telvano.ikya.android.sync.model.MobileHealthData;
import telvano.ikya.android.sync.model.ReasonModel;
import telvano.ikya.android.sync.model.RejectOrder;
import telvano.ikya.android.sync.model.SendAssetAudit;
import telvano.ikya.android.sync.model.SendAssets;
import telvano.ikya.android.sync.model.SendEmailToRetailer;
import telvano.ikya.android.sync.model.SendNonVisitedDetails;
import telvano.ikya.android.sync.model.SendOfflineAddOutlet;
import telvano.ikya.android.sync.model.SendOfflineEnterOutlet;
import telvano.ikya.android.sync.model.SendOfflineIsloggedIn;
import telvano.ikya.android.sync.model.SendOfflineOrders;
import telvano.ikya.android.sync.model.SendOfflineRequestedDiscount;
import telvano.ikya.android.sync.model.SendOfflineReturnSaleModel;
import telvano.ikya.android.sync.model.SendOfflineSales;
import telvano.ikya.android.sync.model.SendOfflineStock;
import telvano.ikya.android.util.DateTimeUtil;

import java.io.File;
import java.io.InputStream;

public class ApplicationModel {
    private final String TAG = getClass().getSimpleName();
    /**
     * Static, so it is shared by every instance; the constructor overwrites it only with a
     * non-null argument, so an instance built with null keeps the application of an earlier
     * instance.
     */
    private static TelvanoApp application;
    private DbHelper mDbHelper;
    /**
     * Starts as an empty string from init and holds whatever setCookieValue last stored; nothing
     * in this class reads it except the getter.
     */
    private String CookieValue;

    /**
     * Every model field below stays null until initApiModels runs, except the few that init
     * creates.
     */
    private IsLoggedInModel isLoggedInModel;
    private PdaLoginModel pdaLoginModel;
    private GetUserInfoModel getUserInfoModel;
    private GetProductInfoModel getProductInfoModel;
    private GetCompanyInfoModel getCompanyInfoModel;
    private GetAllDiscountsModel getDiscountModel;
    private GetAllAreasForUsers getAllAreasForUsers;
    private GetOutletTypes getOutletTypes;
    private GetCustomOutletFieldsModel getCustomOutletFields;
    private GetBeatWiseOutletModel mBeatWiseOutletModel;
    /**
     * Created in init rather than initApiModels, so it exists right after construction;
     * setTitleLayout, setupUserData and clearOfflineData all reach the database through it.
     */
    private VisitsModel mVisitsModel;
    private UpdateUserInfoModel mUpdateUserinfo;
    private GetGRNSModel mGRNSModel;

    /**
     * Returns null until setSortedSku is called, since nothing else in this class assigns the
     * field.
     */
    public String getSortedSku() {
        return mSortSkuList;
    }

    public void setSortedSku(String sortSkuList) {
        this.mSortSkuList = sortSkuList;
    }

    private String mSortSkuList;

    private MobileHealthData mMobileHealthData;

    private UserAttendanceModel mUserAttendanceModel;

    private TasksModel mTasksModel;

    public boolean isTitleLayoutEnable() {
        return mTitleLogoLayout;
    }

    /**
     * Keeps the flag in memory and also writes it through VisitsModel, so setupUserData can read
     * it back with getSelectedTitleBar when the user's database is next opened.
     */
    public void setTitleLayout(boolean toggleLogoLayout) {
        this.mTitleLogoLayout = toggleLogoLayout;
        getVisitsModel().saveTitleStatustoDb(mTitleLogoLayout);
    }

    /**
     * False after construction; it only changes through setTitleLayout or when setupUserData loads
     * the stored value for the user.
     */
    private boolean mTitleLogoLayout;

    public ContactCustomFormModel getContactCustomFormModel() {
        return mContactCustomFormModel;
    }

    public void setContactCustomFormModel(ContactCustomFormModel mContactCustomFormModel) {
        this.mContactCustomFormModel = mContactCustomFormModel;
    }

    private ContactCustomFormModel mContactCustomFormModel;

    /**
     * The spelling "Acheivements" is used consistently by this getter, the setter and the field,
     * so callers must use it as written.
     */
    public GetTargetsAndAchievements getTargetsAndAcheivements() {
        return targetsAndAcheivements;
    }

    public void setTargetsAndAcheivements(GetTargetsAndAchievements targetsAndAcheivements) {
        this.targetsAndAcheivements = targetsAndAcheivements;
    }

    /**
     * Created in initApiModels; clearDataOnDateChange clears it twice, once with false and once
     * with true.
     */
    private GetTargetsAndAchievements targetsAndAcheivements;

    /**
     * Returns the discount model created in initApiModels, or null before that call.
     */
    public GetAllDiscountsModel getGetAllDiscountsModel() {
        return getDiscountModel;
    }

    public ChangePasswordModel getChangePasswordModel() {
        return mChangePasswordModel;
    }

    public void setChangePasswordModel(ChangePasswordModel mChangePasswordModel) {
        this.mChangePasswordModel = mChangePasswordModel;
    }

    private ChangePasswordModel mChangePasswordModel;

    public GetCompanyInfoModel getGetCompanyInfoModel() {
        return getCompanyInfoModel;
    }

    /**
     * Created in initApiModels; clearDataOnLogout and clearDataOnDateChange both use it to clear
     * saved beat info and to find which key to remove from the "todaysBeatid" preferences.
     */
    private GetTodaysBeatInfo mTodayBeatModel;

    public GetInventoryForWarehouseModel getGetInventoryForWarehouseModel() {
        return mGetInventoryForWarehouseModel;
    }

    public void setGetInventoryForWarehouseModel(GetInventoryForWarehouseModel getInventoryaForWarehouseModel) {
        this.mGetInventoryForWarehouseModel = getInventoryaForWarehouseModel;
    }

    public GetDuplicateOutletsModel getGetDuplicateOutletsModel() {
        return mGetDuplicateOutletsModel;
    }

    public void setGetDuplicateOutletsModel(GetDuplicateOutletsModel getDuplicateOutletsModel) {
        this.mGetDuplicateOutletsModel = getDuplicateOutletsModel;
    }

    /**
     * These four models are created in initApiModels and can be replaced through their setters.
     */
    private DistanceFromGoogleApiModel mDistanceFromGoogleApiModel;
    private GetNearestOutletListModel mGetNearestOutletListModel;
    private GetDuplicateOutletsModel mGetDuplicateOutletsModel;
    private GetInventoryForWarehouseModel mGetInventoryForWarehouseModel;

    public DistanceFromGoogleApiModel getDistanceFromGoogleApiModel() {
        return mDistanceFromGoogleApiModel;
    }

    public void setDistanceFromGoogleApiModel(DistanceFromGoogleApiModel distanceFromGoogleApiModel) {
        this.mDistanceFromGoogleApiModel = distanceFromGoogleApiModel;
    }

    public GetNearestOutletListModel getGetNearestOutletListModel() {
        return mGetNearestOutletListModel;
    }

    public void setGetNearestOutletListModel(GetNearestOutletListModel getNearestOutletListModel) {
        this.mGetNearestOutletListModel = getNearestOutletListModel;
    }

    /**
     * Created in initApiModels; clearDataOnDateChange calls its clear.
     */
    private AttendanceModel mAttendanceModel;

    public MCollateral getCollateral() {
        return mCollateral;
    }

    public void setCollateral(MCollateral collateral) {
        this.mCollateral = collateral;
    }

    /**
     * Holds whatever collateral object was last passed to setCollateral; this class never creates
     * one.
     */
    private MCollateral mCollateral;
    private MCollateral collaterals = null;

    public CollateralModel getCollateralModel() {
        return mCollateralModel;
    }

    public PopModel getPopModel() {
        return mPopModel;
    }

    /**
     * Created in initApiModels; clearDataOnCompanyChange clears it together with mPopModel.
     */
    private CollateralModel mCollateralModel;

    private PopModel mPopModel;

    public GetProductInfoModel getProductInfoApiModel() {
        return getProductInfoModel;
    }

    private AppVersionModel appVersionModel;

    /**
     * Despite its name this only returns the AppVersionModel created in initApiModels; it performs
     * no update itself.
     */
    public AppVersionModel updateAppVersionModel() {
        return appVersionModel;
    }

    /**
     * Static like application: each constructor call and each setContext call replaces it for all
     * instances, and the static getContext returns the most recent value.
     */
    private static Context mContext;
    private AddOutletModel mAddOutletModel;

    private ImageDownloadModel mImageDownloadModel;

    private NotvisitedreasonModel mNotvisitedreasonModel;
    private NotvisitedDetailModel mNotvisitedDetailModel;

    private GetCompetitorSkunitsModel mGetCompetitorSkunitsModel;
    private EndOfDayModel mEndOfDayModel;
    /**
     * Returns null until initApiModels creates the loadout model; clearDataOnDateChange calls its
     * clear.
     */
    public LoadoutModel getLoadoutModel() {
        return mLoadoutModel;
    }

    private BidsModel mBidsModel;

    /**
     * The three "last" models are created in init, so they exist as soon as the constructor
     * returns.
     */
    private LastFewSales mLastFewSalesModel;

    private LastActivities mLastFewActivitiesModel;

    private LastOrderDetails mLastOrderDetailsModel;

    /**
     * mPendingPaymentModel and mPaymentModel are different types with similar names;
     * getPendingPaymentModel returns the first and getPaymentModel the second.
     */
    private CollectionsPendingPaymentModel mPendingPaymentModel;

    private GetPendingPaymentModel mPaymentModel;

    private CollectionsMakePaymentModel mCollectionsMakePaymentModel;

    private LoadoutModel mLoadoutModel;

    private ReturnsQtyModel mReturnsQtyModel;

    private StockQtyModel mStockQtyModel;

    private EnrolmentModel mEnrolmentModel;

    /**
     * Creates every API, sync and feature model not built by init, passing this so each can reach
     * the database and the other models. It must run before any getter for these models is used
     * and before clearAllData, clearOfflineData, clearDataOnLogout, clearDataOnCompanyChange or
     * clearDataOnDateChange, which call clear on them directly and would throw
     * NullPointerException on a null field. Calling it again replaces every one of these models
     * with a new instance, dropping any in-memory state the old ones held.
     */
    public void initApiModels() {
        mSendOfflineRequestedDiscount = new SendOfflineRequestedDiscount(this);
        pdaLoginModel = new PdaLoginModel(this);
        getUserInfoModel = new GetUserInfoModel(this);
        mUpdateUserinfo = new UpdateUserInfoModel(this);
        getCompanyInfoModel = new GetCompanyInfoModel(this);
        appVersionModel = new AppVersionModel(this);
        isLoggedInModel = new IsLoggedInModel(this);
        getCustomOutletFields = new GetCustomOutletFieldsModel(this);
        getOutletTypes = new GetOutletTypes(this);
        getAllAreasForUsers = new GetAllAreasForUsers(this);
        mAddOutletModel = new AddOutletModel(this);
        getProductInfoModel = new GetProductInfoModel(this);
        getDiscountModel = new GetAllDiscountsModel(this);
        targetsAndAcheivements = new GetTargetsAndAchievements(this);
        mAttendanceModel = new AttendanceModel(this);
        mTodayBeatModel = new GetTodaysBeatInfo(this);
        mBeatWiseOutletModel = new GetBeatWiseOutletModel(this);
        mCollateralModel = new CollateralModel(this);
        mPopModel = new PopModel(this);
        mgetGpsLocationModel = new GetGpsLocationModel(this);
        mPendingPaymentModel = new CollectionsPendingPaymentModel(this);
        mPaymentModel = new GetPendingPaymentModel(this);
        mCollectionsMakePaymentModel = new CollectionsMakePaymentModel(this);
        mLoadoutModel = new LoadoutModel(this);
        mUserAttendanceModel = new UserAttendanceModel(this);
        mImageDownloadModel = new ImageDownloadModel(this);
        mDistanceFromGoogleApiModel = new DistanceFromGoogleApiModel(this);
        mGetNearestOutletListModel = new GetNearestOutletListModel(this);
        mGetDuplicateOutletsModel = new GetDuplicateOutletsModel(this);
        mGetInventoryForWarehouseModel = new GetInventoryForWarehouseModel(this);
        mWorkFlowReasonModel = new WorkFlowReasonModel(this);
        mClaimsModel = new ClaimsModel(this);
        mGetMyClaimsApiModel = new GetMyClaimsApiModel(this);
        mGenericFormFieldsModel = new GenericFormFieldsModel(this);
        mEnrolmentModel = new EnrolmentModel(this);
        mStockQtyModel = new StockQtyModel(this);
        mReturnsQtyModel = new ReturnsQtyModel(this);
        mGetCompetitorSkunitsModel = new GetCompetitorSkunitsModel(this);
        mGcmRegistrationModel = new GcmRegistrationModel(this);
        mEndOfDayModel=new EndOfDayModel(this);
        mBidsModel=new BidsModel(this);
        mGetBidsModel=new GetBidsApiModel(this);
        mBidSubmitModel=new BidSubmitApiModel(this);
        mChangePasswordModel=new ChangePasswordModel(this);
        mOutletRetailerApiModel=new OutletRetailerApiModel(this);
        mContactCustomFormModel=new ContactCustomFormModel(this);
        mGetEndOfDayModel=new GetEndOfDayModel(this);
        mTelvanoOutletApproveModel=new TelvanoOutletApproveModel(this);
        mGetStockAtWareHouseModel = new GetStockAtWareHouseModel(this);
        mNotvisitedreasonModel=new NotvisitedreasonModel(this);
        mNotvisitedDetailModel=new NotvisitedDetailModel(this);
        // The offline send models from the sync package are built here as well, so they too are
        // null until this method runs.
        mSendOfflineOrders = new SendOfflineOrders(this);
        mSendOfflineStock = new SendOfflineStock(this);
        mSendOfflineSales = new SendOfflineSales(this);
        mMobileHealthData = new MobileHealthData(this);
        mSendOfflineIsloggedIn = new SendOfflineIsloggedIn(this);
        mSendEmailToRetailer = new SendEmailToRetailer(this);
        mSendOfflineReturnSaleModel = new SendOfflineReturnSaleModel(this);
        mSendNonVisitedDetails=new SendNonVisitedDetails(this);
        mRejectOrder=new RejectOrder(this);
        mTasksModel=new TasksModel(this);
        mReturnReasonModel=new ReturnReasonModel(this);
        mAssetWareHouseModel = new AssetWarehouseWiseModel(this);
        mAssetModel = new SendAssets(this);
        mOfflineAddOutletModel = new SendOfflineAddOutlet(this);
        mAssetAuditModel = new SendAssetAudit(this);
        mSendOfflineEnterOutlet = new SendOfflineEnterOutlet(this);
        mMyUnfulfilledOrdersModel=new GetMyUnfulfilledOrdersModel(this);
        myUnApproveOrders=new GetMyUnApproveOrders(this);
        mUsersForWarehousesModel = new GetUsersForWarehousesModel(this);
        mMultipleActivtyFormModel = new MultipleActivityFormModel(this);
        mOutletTypeCustomFields = new GetOutletTypeCustomFields(this);
        mSyncApiModel = new SyncApiModel(this);
        mReportModel = new ReportModel(this);
        mMappedWarehouseModel = new GetmappedwarehousesModel(this);
        mOutletEnrolWithTargetModel= new OutletEnrolWithTargetModel(this);
        mLocationTrackingModel = new LocationTrackingModel(this);
        mDiscountCategoryDiscountsModel = new GetDiscountCategoryDiscountsModel(this);
        mGetOutletWiseSchemeApiModel=new GetOutletWiseSchemeApiModel(this);
        // ReasonModel from the sync package is stored as mGetReasonModel and returned by
        // getReasonModel.
        mGetReasonModel = new ReasonModel(this);
        mGRNSModel = new GetGRNSModel(this);
        mGetOutletFocusSkusModel = new GetOutletFocusSkusModel(this);
    }


    public LastFewSales getLastSalesModel() {

        return mLastFewSalesModel;
    }

    public LastActivities getLastActivitiesModel() {
        return mLastFewActivitiesModel;
    }

    public LastOrderDetails getLastOrderDetailsModel() {
        return mLastOrderDetailsModel;
    }

    public GetBeatWiseOutletModel getBeatWiseOutletModel() {
        return mBeatWiseOutletModel;
    }

    public void setBeatWiseOutletModel(GetBeatWiseOutletModel mBeatWiseOutletModel) {
        this.mBeatWiseOutletModel = mBeatWiseOutletModel;
    }

    /**
     * mContext and application are stored before init runs because init opens the preferences only
     * when both are non-null. A null application leaves the static field unchanged, so init can
     * still open the preferences with an application set by an earlier instance.
     */
    public ApplicationModel(TelvanoApp application , Context context) {
        this.mContext = context;
        if (application != null) {
            this.application = application;
        }
        init();
        // Sending starts disabled; only setCanSend changes it.
        mCanSend=false;
    }

    /**
     * Static, so callers without an instance get the context from the latest constructor or
     * setContext call; it returns null if neither has run.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Although this is an instance method, it writes the static context and so changes what
     * getContext returns for every instance.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the AddOutletModel from initApiModels; it is separate from the SendOfflineAddOutlet
     * model that clearOfflineData asks for unsent outlet counts.
     */
    public AddOutletModel getmAddOutletModel() {
        return mAddOutletModel;
    }

    public PdaLoginModel getPdaLoginModel() {
        return pdaLoginModel;
    }

    public GetUserInfoModel getGetUserInfoModel() {
        return getUserInfoModel;
    }

    public IsLoggedInModel getIsLoggedInModel() {
        return isLoggedInModel;
    }

    public  GetAllAreasForUsers getGetAllAreasForUsersModel() {
        return getAllAreasForUsers;
    }

    public GetOutletTypes getGetOutletTypesModel() {
        return getOutletTypes;
    }

    /**
     * The field behind this getter is declared near the end of the class and is created in
     * initApiModels.
     */
    public GetOutletTypeCustomFields getGetOutletTypeCustomFieldsModel() {
        return mOutletTypeCustomFields;
    }


    /**
     * Package-private and opened in init; it stays null when init skipped it or caught a
     * NullPointerException, and every infoSetting method dereferences it.
     */
    SharedPreferences mInfoSettings;

    private GetEndOfDayModel mGetEndOfDayModel;
    private TelvanoOutletApproveModel mTelvanoOutletApproveModel;
    private GetSchemesApiModel mGetSchemesApiModel;

    public VisitsModel getVisitsModel() {
        return mVisitsModel;
    }

    public GetCustomOutletFieldsModel getGetCustomOutletFieldsModel() {
        return getCustomOutletFields;
    }

    public UserAttendanceModel getUserAttendanceModel() {
        return mUserAttendanceModel;
    }

    public ImageDownloadModel getImageDownloadModel() {
        return mImageDownloadModel;
    }

    public NotvisitedreasonModel getNotvisitedreasonModel() {
        return mNotvisitedreasonModel;
    }

    public NotvisitedDetailModel getNotvisitedDetailModel() {
        return mNotvisitedDetailModel;
    }

    /**
     * Builds the state that must exist before any user logs in: the preferences, the database
     * helper, the visit, info and last-activity models, and empty strings for the cookie and
     * current outlet fields. It always returns true and the constructor ignores the result.
     */
    private boolean init() {
        // The preferences are opened only when both the static context and the static application
        // are set; otherwise mInfoSettings stays null.
        if(mContext != null && application != null) {
            try {
                // MODE_MULTI_PROCESS asks Android to reload the file when other processes change
                // it, so the stored user name stays consistent across processes.
                mInfoSettings = application.getSharedPreferences("InfoPrefs", Context.MODE_MULTI_PROCESS);
            } catch(NullPointerException ex) {
            }
        }
        // The helper is created without a user; the user's database is opened later by
        // setupUserData through openDbForUser.
        mDbHelper = new DbHelper(this);
        // Resets the fulfillment flag to false.
        mIsOrderFulfillment=false;
        mGetSchemesApiModel = new GetSchemesApiModel(this);
        mVisitsModel = new VisitsModel(this);
        myInfoModel=new MtMyInfoActivityModel(this);
        outletInfoModel=new StOutletInfoActivityModel(this);
        mLastOrderDetailsModel = new LastOrderDetails(this);
        mLastSaleDetail = new LastSaleDetail(this);
        mLastFewSalesModel = new LastFewSales(this);
        mLastFewActivitiesModel=new LastActivities(this);
        mShowNewOrdersModel=new ShowNewOrdersModel(this);
        // The cookie and outlet fields start as empty strings rather than null, so their getters
        // return "" until a setter runs.
        CookieValue = new String();
        outletName =new String();
        outletAddress=new String();
        outletId=new String();
        return true;
    }

    /**
     * Deletes rows from one table through the DbHelper, using restrict as the where clause with no
     * arguments; with restrict null the delete has no filter. Any exception, such as a missing
     * table or no open database, is logged and swallowed, so callers continue with the next table.
     */
    public void clearTable(String tablename, String restrict) {

        try {
            getDbHelper().delete(tablename, restrict, null);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Deletes with no where clause, so the call is meant to empty the whole table.
     */
    public void clearTable(String tablename) {

        clearTable(tablename, null);
    }

    /**
     * Full local reset: empties sales, order, outlet, form and sync tables, clears the user,
     * login, beat, area and company models, deletes product files and the collateral file, and
     * resets every tracked API state. Table deletes swallow errors through clearTable, but the
     * model clear calls, the file delete and the API state reset are not guarded, so a null model,
     * a null context or a null application stops the rest of the sequence.
     */
    public void clearAllData() {
        clearTable("TelvanoDSReturns");
        clearTable("TelvanoNewOrdersBasic");
        clearTable("TelvanoAddOutlet");
        clearTable("TelvanoCallsTracker");
        clearTable("TelvanoTotalOrders");
        clearTable("TelvanoStockTaking");
        getUserInfoModel.clear();
        pdaLoginModel.clear();
        mBeatWiseOutletModel.clear();
        getAllAreasForUsers.clear();
        clearTable("TelvanoLogoPic");
        clearTable("TelvanoOutlet_type");
        clearTable("TelvanoCustomOutletFieldData");
        clearTable("TelvanoCustomOrdersFieldData");
        clearTable("TelvanoCustomOrdersDataWithAllFields");
        clearTable("Telvano_Order_Form");
        clearTable("TelvanoActivityFormFieldData");
        clearTable("TelvanoActivityDataWithAllFields");
        clearTable("TelvanoLeaveTypes");
        getCompanyInfoModel.clear();
        getProductInfoModel.clearFiles();
        // getFileStreamPath resolves the name inside the app's private files directory; the
        // boolean result of delete is ignored, so a missing file is not an error.
        mContext.getFileStreamPath("TelvanoCollateralInfo").delete();
        // Asks the application's API state checker to forget every stored API state, so later API
        // calls are not skipped as already done.
        application.ApiStateChecker().clearAllApiStates();
        clearTable("TelvanoAutoSync");
        clearTable("TelvanoSyncNotifications");
        clearTable("TelvanoManualSync");
        clearTable("TelvanoLastOrderDetail");
        clearTable("TelvanoShowNearestOutlets");
    }

    public void clearOfflineData() {
        // Passing null makes every group below clear all rows rather than one date.
        clearOfflineData(null);
    }

    /**
     * A null forDate clears every date. Otherwise only rows whose fordates, or fordate for
     * TelvanoAddOutlet, fall on that day are cleared. Each group is cleared only when
     * checkIfDataForPreviousDateAvailable returns 0. The where variable is reused across groups,
     * but every group sets it to the same value.
     */
    public void clearOfflineData(String forDate) {
        DateTimeUtil.getTodaysDate("yyyy-MM-dd");
        // Starts as null so a null forDate leaves each clearTable call unfiltered.
        String where = null;
        // A group is cleared only when checkIfDataForPreviousDateAvailable returns 0 for its key
        // table; any other result keeps all of that group's tables.
        if (getVisitsModel().checkIfDataForPreviousDateAvailable(
                "TelvanoDSReturns", forDate) == 0) {
            if (forDate != null) {
                where = "date(fordates)='" + forDate + "'";
            }
            clearTable("TelvanoDSReturns", where);
        }

        if (getVisitsModel().checkIfDataForPreviousDateAvailable(
                "TelvanoNewOrdersBasic", forDate) == 0) {
            if (forDate != null) {
                where = "date(fordates)='" + forDate + "'";
            }
            // Only TelvanoNewOrdersBasic is checked, but the basic, detail and display order
            // tables are cleared together so their rows stay in step.
            clearTable("TelvanoNewOrdersBasic", where);
            clearTable("TelvanoNewOrdersDetail", where);
            clearTable("TelvanoNewOrdersDetailDisplay", where);
        }

        // The invoice tracker decides for the whole sales group: detail, tracker, main and the
        // PO/GRN tracker are cleared together.
        if (getVisitsModel().checkIfDataForPreviousDateAvailable(
                "TelvanoDSInvoiceTracker", forDate) == 0) {
            if (forDate != null) {
                where = "date(fordates)='" + forDate + "'";
            }
            clearTable("TelvanoDSDetail", where);
            clearTable("TelvanoDSInvoiceTracker", where);
            clearTable("TelvanoDSMain", where);
            clearTable("TelvanoPoGrnTracker", where);
        }

        if (getVisitsModel().checkIfDataForPreviousDateAvailable(
                "TelvanoStockTaking", forDate) == 0) {
            if (forDate != null) {
                where = "date(fordates)='" + forDate + "'";
            }
            clearTable("TelvanoStockTaking", where);
        }

        // Runs on every call regardless of forDate or the checks above, so every beat outlet is
        // marked as not done each time offline data is cleared.
        updateAllOutletNonVisited();
        // The added-outlet table is guarded by the count of unsent outlets for forDate and uses
        // the column fordate, without the trailing s used by the other tables.
        if (getOfflineAddOutletModel().getUnsentOutletCount(forDate) == 0) {
            if (forDate != null) {
                where = "date(fordate)='" + forDate + "'";
            }
            clearTable("TelvanoAddOutlet", where);
        }
        // Beat jumps are cleared only on a full clear, not when a single date is cleared.
        if(forDate==null){
            getBeatWiseOutletModel().clearBeatjump();
        }
        // Requires initApiModels to have run, since the end-of-day model is created there; the
        // date is passed through so it can limit its own clearing.
        getEndOfDayModel().clear(forDate);
    }

    /**
     * Sets done = 0 on all rows of TelvanoBeatWiseOutlets. There is no where clause.
     */
    private void updateAllOutletNonVisited() {

        String tableName = "TelvanoBeatWiseOutlets";
        // A single column update: done is set to 0 and nothing else changes.
        android.content.ContentValues values = new ContentValues();
        values.put("done", 0);
        String where = null;
        String[] whereArgs = null;
        // Null where and whereArgs are passed straight to the helper, so the update has no row
        // filter.
        getDbHelper().update(tableName, values, where, whereArgs);
    }

    /**
     * Order matters: the InfoPrefs file is wiped first, so infoSettingValue returns "" afterwards
     * and setupUserData does nothing until a new user name is committed. The database helper is
     * closed last because every step before it may use the database.
     */
    public void clearDataOnLogout() {
        infoSettingDelete();
        pdaLoginModel.clear();
        // Only the workflow reason data its own method decides to drop is cleared; unlike the
        // other steps here this is conditional inside that model.
        getWorkFlowReasonModel().clearWorkFlowModelIfNotTrue();
        getUserInfoModel.clear();
        getTodaysBeatModel().clearBeatInfoFromDb();
        // The saved beat id is read after clearBeatInfoFromDb and used as the key to remove from
        // the "todaysBeatid" preferences.
        removeTodayBeat(getTodaysBeatModel().getTodaysSavedBeatId());
        clearTable("TelvanoAttendanceTime");
        getDbHelper().close();
    }

    /**
     * Clears company-specific tables and models, collateral, POP and product files while keeping
     * the user's login and user info, then resets only the API states tied to the company. Unlike
     * clearAllData it leaves the sync, notification, logo and nearest-outlet tables in place.
     */
    public void clearDataOnCompanyChange() {
        clearTable("TelvanoDSReturns");
        getAllAreasForUsers.clear();
        clearTable("TelvanoNewOrdersBasic");
        clearTable("TelvanoOutlet_type");
        clearTable("TelvanoCustomOutletFieldData");
        clearTable("TelvanoCustomOrdersFieldData");
        clearTable("TelvanoCustomOrdersDataWithAllFields");
        clearTable("Telvano_Order_Form");
        clearTable("TelvanoActivityFormFieldData");
        clearTable("TelvanoActivityDataWithAllFields");
        clearTable("TelvanoLeaveTypes");
        getCompanyInfoModel.clear();
        mBeatWiseOutletModel.clear();
        clearTable("TelvanoStockTaking");
        clearTable("TelvanoTotalOrders");
        clearTable("TelvanoCallsTracker");
        clearTable("TelvanoAddOutlet");
        mCollateralModel.clear();
        mPopModel.clear();
        getProductInfoModel.clearFiles();
        application.ApiStateChecker().clearOnCompanyChange();
    }

    /**
     * Returns "" when the key is absent, because that is the default passed to getString; the
     * initial "" is always overwritten.
     */
    public String sharedPrefGetValue(SharedPreferences sharedPrefs, String key) {
        String value = "";

        value = sharedPrefs.getString(key, "");

        return value;
    }

    public boolean sharedPrefContains(SharedPreferences sharedPrefs,
                                      String key) {
        boolean bool = false;

        bool = sharedPrefs.contains(key);

        return bool;
    }

    /**
     * commit writes synchronously on the calling thread; its success flag is ignored.
     */
    public void sharedPrefCommit(SharedPreferences sharedPrefs, String key,
                                 String value) {
        SharedPreferences.Editor editor;
        editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The key "name" holds the user id that setupUserData uses to choose the per-user database.
     */
    public boolean infoSettingContains() {
        return sharedPrefContains(mInfoSettings, "name");
    }

    /**
     * Reads the value twice, once for the log line and once to return it.
     */
    public String infoSettingValue() {
        Log.d(TAG, "Appmodel username:" + sharedPrefGetValue(mInfoSettings, "name"));
        return sharedPrefGetValue(mInfoSettings, "name");
    }

    public void infoSettingCommit(String value) {

        sharedPrefCommit(mInfoSettings, "name", value);
    }

    /**
     * Clears every key in the InfoPrefs file, not just "name", and commits synchronously.
     */
    public void infoSettingDelete(){
        mInfoSettings.edit().clear().commit();
    }

    /**
     * name is a preferences file name; every key in that MODE_PRIVATE file is removed.
     */
    public void deleteFromSetting(String name) {
        SharedPreferences pref =application.getSharedPreferences(name, application.MODE_PRIVATE);
        pref.edit().clear().commit();

    }

    /**
     * The beat id passed in is itself the key removed from the "todaysBeatid" preferences, so the
     * caller must pass the same id that was used when it was saved.
     */
    public void removeTodayBeat(String todaysSavedBeat){
        SharedPreferences sharedPrefs = application
                .getSharedPreferences("todaysBeatid",application.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove(todaysSavedBeat);
        editor.commit();
    }

    public DbHelper getDbHelper() {
        return mDbHelper;
    }

    public void setDbHelper(DbHelper mDbHelper) {
        this.mDbHelper = mDbHelper;
    }

    public String getCookieValue() {
        return CookieValue;
    }

    public void setCookieValue(String cookieValue) {
        CookieValue = cookieValue;
    }

    /**
     * Null-guarded, so calling it before a helper exists or after setDbHelper(null) does nothing.
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    public MtMyInfoActivityModel getMyInfoModel() {
        return myInfoModel;
    }

    public void setMyInfoModel(MtMyInfoActivityModel myInfoModel) {
        this.myInfoModel = myInfoModel;
    }

    public StOutletInfoActivityModel getOutletInfoModel() {
        return outletInfoModel;
    }

    public void setOutletInfoModel(StOutletInfoActivityModel outletInfoModel) {
        this.outletInfoModel = outletInfoModel;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getOutletAddress() {
        return outletAddress;
    }

    public void setOutletAddress(String outletAddress) {
        this.outletAddress = outletAddress;
    }

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    private String outletId;
    private StOutletInfoActivityModel outletInfoModel;
    private MtMyInfoActivityModel myInfoModel;
    private String outletName;
    private String outletAddress;
    private GetmappedwarehousesModel mMappedWarehouseModel;

    private GetGpsLocationModel mgetGpsLocationModel;

    public ShowNewOrdersModel getShowNewOrdersModel() {
        return mShowNewOrdersModel;
    }

    private ShowNewOrdersModel mShowNewOrdersModel;

    public TelvanoApp getApplication() {
        return application;
    }

    public AttendanceModel getAttendanceModel() {
        return mAttendanceModel;
    }

    public void setAttendanceModel(AttendanceModel attendanceModel) {
        this.mAttendanceModel = attendanceModel;
    }

    public GetTodaysBeatInfo getTodaysBeatModel() {
        return mTodayBeatModel;
    }

    public void setTodaysBeatModel(GetTodaysBeatInfo todayBeatModel) {
        this.mTodayBeatModel = todayBeatModel;
    }

    /**
     * Returns the versionName from the package manager for this app's own package; if the package
     * lookup fails the exception is printed and "" is returned.
     */
    public String getVersionFromManifest() {
        PackageManager manager = application.getPackageManager();
        PackageInfo info = null;
        String sReturnValue = new String();
        String sVersionName = new String();

        // Getting the app version name
        try {
            info = manager.getPackageInfo(application.getPackageName(), 0);
            sVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sReturnValue = sVersionName;
        return sReturnValue;
    }

    public String getSelectedBeatName() {
        return SelectedBeatName;
    }

    public void setSelectedBeatName(String selectedBeatName) {
        SelectedBeatName = selectedBeatName;
    }

    private String SelectedBeatName;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    private String phoneNumber;

    public GetGpsLocationModel getGpsLocationModel() {
        return mgetGpsLocationModel;
    }

    public void setGpsLocationModel(GetGpsLocationModel gpsLocationModel) {
        this.mgetGpsLocationModel = gpsLocationModel;
    }

    public GetSchemesApiModel getGetSchemesApiModel() {
        return mGetSchemesApiModel;
    }

    public void setGetSchemesApiModel(GetSchemesApiModel getSchemesApiModel) {
        this.mGetSchemesApiModel = getSchemesApiModel;
    }

    public CollectionsPendingPaymentModel getPendingPaymentModel() {
        return mPendingPaymentModel;
    }
    public GetPendingPaymentModel getPaymentModel() {
        return mPaymentModel;
    }

    public CollectionsMakePaymentModel getCollectionsMakePaymentModel() {
        return mCollectionsMakePaymentModel;
    }

    public UpdateUserInfoModel getUpdateUserinfo() {
        return mUpdateUserinfo;
    }
    public void setUpdateUserinfo(UpdateUserInfoModel mUpdateUserinfo) {
        this.mUpdateUserinfo = mUpdateUserinfo;
    }

    /**
     * Must run after the user id has been stored with infoSettingCommit; when the stored value is
     * absent or empty, nothing is opened and the title flag keeps its current value.
     */
    public void setupUserData() {

        String userid = infoSettingValue();
        Log.d(TAG, "Setting up database for " + userid);

        if (userid != null && userid.length() > 0) {
            // The database is opened first because the title-bar status read two lines below comes
            // from that user's database through VisitsModel.
            getDbHelper().openDbForUser(userid);

            // Points the product model's file store at the same user id, so product files stay
            // separated per user like the database.
            getProductInfoApiModel().updateFilestore(userid);
            mTitleLogoLayout = getVisitsModel().getSelectedTitleBar();
            Log.d(TAG, "status: " + mTitleLogoLayout);
        }
    }

    /**
     * Day rollover: runs a full clearOfflineData, which resets every outlet's done flag and calls
     * the end-of-day clear with null, then clears the day's beat, login, user, company, target,
     * attendance and enrolment data. The end-of-day model is cleared again below through its
     * no-argument clear, and the saved beat key and attendance time are removed last.
     */
    public void clearDataOnDateChange() {
        clearOfflineData();
        getLoadoutModel().clear();
        getTodaysBeatModel().clearBeatInfoFromDb();
        getPdaLoginModel().clear();
        getGetUserInfoModel().clear();
        getGetCompanyInfoModel().clear();
        // Both variants of the targets data are cleared: first with false, then with true.
        getTargetsAndAcheivements().clear(false);
        getTargetsAndAcheivements().clear(true);
        getAttendanceModel().clear();
        getEnrolmentModel().clear();
        getEndOfDayModel().clear();
        getGetEndOfDayModel().clear();
        removeTodayBeat(getTodaysBeatModel().getTodaysSavedBeatId());
        clearTable("TelvanoAttendanceTime");
    }

    /**
     * Returns true only when the user's workflow has activity greater than 0 while both sale and
     * order are 0. For example activity 1, sale 0, order 0 gives true; activity 1, sale 1, order 0
     * gives false; a missing workflow or an activity of 0 gives false. It reads through the
     * application's model rather than this instance's fields.
     */
    public boolean isActivityEnabled() {

        MUserInfo userInfo = getApplication().getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo();
        // When no user info is in memory it is loaded from the database once; if it is still
        // missing the method returns false instead of dereferencing null.
        if (userInfo == null) {
            getApplication().getApplicationModel().getGetUserInfoModel()
                    .getUserInfoFromDb();
            userInfo = getApplication().getApplicationModel()
                    .getGetUserInfoModel().getJsonUserInfo();
            if (userInfo == null) {
                return false;
            }
        }
        // getJsonUserInfo is called again here; the checks above ensure it is non-null at this
        // point.
        PUser user = getApplication().getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo().getUser();

        boolean IsUserActivityEnabled = false;
        if (user != null && user.getWorkflow() != null) {
            if (user.getWorkflow().getActivity() > 0) {
                IsUserActivityEnabled = true;
            }else {
                IsUserActivityEnabled = false;
            }
        }

        // showActivityOnly can become true only inside the enabled branch, where user and its
        // workflow are known to be non-null.
        boolean showActivityOnly = false;
        if (IsUserActivityEnabled) {
            if (user.getWorkflow().getSale() == 0
                    && user.getWorkflow().getOrder() == 0) {
                showActivityOnly = true;
            }
        }
        return showActivityOnly;
    }

    /**
     * Deepest reset: runs the logout clear, deletes every database the application lists, then
     * recursively deletes each entry in the app's data directory, which is found as the parent of
     * the cache directory. After this, preferences, files and databases are all gone and the app
     * needs a new login and setup.
     */
    public void clearApplicationData(){
        clearDataOnLogout();

        // databaseList returns the names of the app's private databases; each is deleted by name.
        String dbs[] = getApplication().databaseList();
        if (dbs != null) {
            for (int i = 0; i < dbs.length; i++) {
                Log.i(TAG, "Deleting database : " + dbs[i]);
                getApplication().deleteDatabase(dbs[i]);
            }
        }

        // delete app files
        File cache = getApplication().getCacheDir();
        // The parent of the cache directory is the application's own data directory, so every
        // child of it is removed below.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                File temp = new File(appDir, s);
                deleteDir(temp);
                // The logged path is a fixed text with a placeholder for the package, not the real
                // directory path.
                Log.i(TAG, "** File /data/data/APP_PACKAGE/" + s + " DELETED **");
            }
        }
    }

    /**
     * Counts rows still marked done = 0 in the orders, invoices, stock, returns and generic form
     * tables, ignoring generic forms saved as drafts. It returns true as soon as any count is
     * above 0; for example counts 0, 0, 2, 0, 0 give true.
     */
    public boolean isOfflineDataPresent(){
        int countOfflineOrders = getGetUserInfoModel()
                .getIntForSqlQuery(
                        "select count(*) from TelvanoNewOrdersBasic where done = 0;");
        int countofflineSales = getGetUserInfoModel()
                .getIntForSqlQuery(
                        "select count(*) from TelvanoDSInvoiceTracker where done = 0;");
        int countofflineStock = getGetUserInfoModel()
                .getIntForSqlQuery(
                        "select count(*) from TelvanoStockTaking where done=0;");
        int countofflineReturn = getGetUserInfoModel()
                .getIntForSqlQuery(
                        "select count(*) from TelvanoDSReturns where done = 0;");
        int countofflineGenericForm = getGetUserInfoModel()
                .getIntForSqlQuery(
                        "select count(*) from TelvanoGenericFormData where draft=0 AND done = 0;");
        if (countOfflineOrders > 0 || countofflineReturn > 0 || countofflineSales > 0||countofflineStock>0||countofflineGenericForm>0) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Deletes depth first: every child is removed before its directory, since a directory can only
     * be deleted once it is empty. It stops at the first child that cannot be deleted and returns
     * false, leaving the remaining entries in place. A plain file skips the loop and is deleted
     * directly.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    public void deleteLocalFiles(){
        getProductInfoModel.clearFiles();
    }

    /**
     * true clears the custom payment fields table and false clears the custom order fields table;
     * nothing else is touched.
     */
    public void clearForm(boolean formType){
        if(formType){
            clearTable("TelvanoCustomPaymentsFieldData");
        }else
            clearTable("TelvanoCustomOrdersFieldData");
    }

    public ClaimsModel getClaimsModel() {
        return mClaimsModel;
    }

    public void setClaimsModel(ClaimsModel mClaimsModel) {
        this.mClaimsModel = mClaimsModel;
    }

    public GetMyClaimsApiModel getMyClaimsApiModel() {
        return mGetMyClaimsApiModel;
    }

    private GetMyClaimsApiModel mGetMyClaimsApiModel;

    /**
     * Counts rows by selecting every row of the named table and reading the cursor's count; it
     * returns 0 when the helper has no open database. The table name is placed directly into the
     * SQL text.
     */
    public int getTableSize(String tablename){
        int size = 0;
        String sqlQuery = "";
        Cursor jsonCursor = null;

        if (getDbHelper().getDatabase() == null) {

            size = 0;
        } else {
            sqlQuery = "select * from " + tablename + ";";

            jsonCursor = getDbHelper().rawQuery(sqlQuery, null);

            // The count is read before the cursor is closed, since a closed cursor cannot report
            // it.
            size = jsonCursor.getCount();
            if (jsonCursor != null && !jsonCursor.isClosed()) {
                jsonCursor.close();
            }
        }
        return size;
    }

    public ReturnsQtyModel getReturnsQtyModel() {
        return mReturnsQtyModel;
    }

    public void setReturnsQtyModel(ReturnsQtyModel mReturnsQtyModel) {
        this.mReturnsQtyModel = mReturnsQtyModel;
    }

    public StockQtyModel getStockQtyModel() {
        return mStockQtyModel;
    }

    public void setStockQtyModel(StockQtyModel mStockQtyModel) {
        this.mStockQtyModel = mStockQtyModel;
    }

    public GetCompetitorSkunitsModel getGetCompetitorSkunitsModel() {
        return mGetCompetitorSkunitsModel;
    }

    public void setGetCompetitorSkunitsModel(GetCompetitorSkunitsModel getCompetitorSkunitsModel) {
        this.mGetCompetitorSkunitsModel = getCompetitorSkunitsModel;
    }

    public TasksModel getTasksModel() {
        return mTasksModel;
    }

    public void setTasksModel(TasksModel tasksModel) {
        this.mTasksModel = tasksModel;
    }

    public GetGRNSModel getGRNSModel() {
        return mGRNSModel;
    }

    /**
     * Reads a raw resource through the static context: it allocates a buffer the size reported by
     * available(), reads once, and decodes the bytes with the platform default charset. Any
     * exception, including a missing resource id or a null context, gives "".
     */
    public String getDataFromFile(int resFileId) {
        String result = "";
        try {
            Resources res = getContext().getResources();
            InputStream in_s = res.openRawResource(resFileId);

            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            result = new String(b);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public GcmRegistrationModel getGcmRegistrationModel() {
        return mGcmRegistrationModel;
    }

    public void setGcmRegistrationModel(GcmRegistrationModel mGcmRegistrationModel) {
        this.mGcmRegistrationModel = mGcmRegistrationModel;
    }

    private GcmRegistrationModel mGcmRegistrationModel;

    public EndOfDayModel getEndOfDayModel() {
        return mEndOfDayModel;
    }

    public void setEndOfDayModel(EndOfDayModel mEndOfDayModel) {
        this.mEndOfDayModel = mEndOfDayModel;
    }

    public BidsModel getBidsModel() {
        return mBidsModel;
    }

    public GetBidsApiModel getGetBidsApiModel() {
        return mGetBidsModel;
    }

    private GetBidsApiModel mGetBidsModel;

    public BidSubmitApiModel getBidSubmitApiModel() {
        return mBidSubmitModel;
    }

    private BidSubmitApiModel mBidSubmitModel;

    public EnrolmentModel getEnrolmentModel() {
        return mEnrolmentModel;
    }

    public void setEnrolmentModel(EnrolmentModel enrolmentModel) {
        this.mEnrolmentModel = enrolmentModel;
    }

    /**
     * False after construction and only changed by setCanSend.
     */
    public boolean isCanSend() {
        return mCanSend;
    }

    public void setCanSend(boolean mCanSend) {
        this.mCanSend = mCanSend;
    }

    /**
     * The constructor sets this to false after init.
     */
    private boolean mCanSend;


    public OutletRetailerApiModel getOutletRetailerApiModel() {
        return mOutletRetailerApiModel;
    }

    public void setOutletRetailerApiModel(OutletRetailerApiModel mOutletRetailerApiModel) {
        this.mOutletRetailerApiModel = mOutletRetailerApiModel;
    }

    private OutletRetailerApiModel mOutletRetailerApiModel;

    public GetEndOfDayModel getGetEndOfDayModel() {
        return mGetEndOfDayModel;
    }

    public void setGetEndOfDayModel(GetEndOfDayModel mGetEndOfDayModel) {
        this.mGetEndOfDayModel = mGetEndOfDayModel;
    }

    public TelvanoOutletApproveModel getTelvanoOutletApproveModel() {
        return mTelvanoOutletApproveModel;
    }

    public void setTelvanoOutletApproveModel(TelvanoOutletApproveModel mTelvanoOutletApproveModel) {
        this.mTelvanoOutletApproveModel = mTelvanoOutletApproveModel;
    }

    public GetStockAtWareHouseModel getGetStockAtWareHouseModel() {
        return mGetStockAtWareHouseModel;
    }

    public void setGetStockAtWareHouseModel(
            GetStockAtWareHouseModel getStockAtWareHouseModel) {
        this.mGetStockAtWareHouseModel = getStockAtWareHouseModel;
    }

    private GetStockAtWareHouseModel mGetStockAtWareHouseModel;

    /**
     * The offline send models below are created in initApiModels; the setters can replace them.
     */
    public SendOfflineOrders getSendOfflineOrders() {
        return mSendOfflineOrders;
    }

    public void setSendOfflineOrders(SendOfflineOrders sendOfflineData) {
        this.mSendOfflineOrders = sendOfflineData;
    }

    private SendOfflineOrders mSendOfflineOrders;

    public SendOfflineStock getSendOfflineStock() {
        return mSendOfflineStock;
    }

    public void setSendOfflineStock(SendOfflineStock mSendOfflineStock) {
        this.mSendOfflineStock = mSendOfflineStock;
    }

    private SendOfflineStock mSendOfflineStock;

    public SendOfflineSales getSendOfflineSales() {
        return mSendOfflineSales;
    }

    public void setSendOfflineSales(SendOfflineSales mSendOfflineSales) {
        this.mSendOfflineSales = mSendOfflineSales;
    }

    private SendOfflineSales mSendOfflineSales;

    /**
     * The health data model has no setter; it is only assigned in initApiModels.
     */
    public MobileHealthData getMobileHealthData() {
        return mMobileHealthData;
    }

    public SendOfflineIsloggedIn getSendOfflineIsloggedIn() {
        return mSendOfflineIsloggedIn;
    }

    public void setSendOfflineIsloggedIn(
            SendOfflineIsloggedIn mSendOfflineIsloggedIn) {
        this.mSendOfflineIsloggedIn = mSendOfflineIsloggedIn;
    }

    private SendOfflineIsloggedIn mSendOfflineIsloggedIn;

    public SendEmailToRetailer getSendEmailToRetailer() {
        return mSendEmailToRetailer;
    }

    public void setSendEmailToRetailer(SendEmailToRetailer mSendEmailToRetailer) {
        this.mSendEmailToRetailer = mSendEmailToRetailer;
    }

    private SendEmailToRetailer mSendEmailToRetailer;

    public SendOfflineReturnSaleModel getSendOfflineReturnSaleModel() {
        return mSendOfflineReturnSaleModel;
    }

    public void setSendOfflineReturnSaleModel(
            SendOfflineReturnSaleModel mSendOfflineReturnSaleModel) {
        this.mSendOfflineReturnSaleModel = mSendOfflineReturnSaleModel;
    }

    private SendOfflineReturnSaleModel mSendOfflineReturnSaleModel;

    public SendNonVisitedDetails getSendNonVisitedDetails() {
        return mSendNonVisitedDetails;
    }

    public void setSendNonVisitedDetails(SendNonVisitedDetails mSendNonVisitedDetails) {
        this.mSendNonVisitedDetails = mSendNonVisitedDetails;
    }

    private SendNonVisitedDetails mSendNonVisitedDetails;

    public RejectOrder getRejectOrder() {
        return mRejectOrder;
    }

    public void setRejectOrder(RejectOrder rejectOrder) {
        this.mRejectOrder = rejectOrder;
    }

    private RejectOrder mRejectOrder;
    public ReturnReasonModel getReturnReasonModel() {
        return mReturnReasonModel;
    }

    public void setReturnReasonModel(ReturnReasonModel mReturnReasonModel) {
        this.mReturnReasonModel = mReturnReasonModel;
    }

    private ReturnReasonModel mReturnReasonModel;

    /**
     * init resets this to false, and only setIsOrderFulfillment changes it afterwards.
     */
    public boolean isOrderFulfillment() {
        return mIsOrderFulfillment;
    }

    public void setIsOrderFulfillment(boolean isOrderFulfillment) {
        this.mIsOrderFulfillment = isOrderFulfillment;
    }

    private boolean mIsOrderFulfillment;

    public AssetWarehouseWiseModel getAssetWareHouseModel() {
        return mAssetWareHouseModel;
    }

    public void setAssetWareHouseModel(
            AssetWarehouseWiseModel mAssetWareHouseModel) {
        this.mAssetWareHouseModel = mAssetWareHouseModel;
    }

    private AssetWarehouseWiseModel mAssetWareHouseModel;

    public SendAssets getAssetModel() {
        return mAssetModel;
    }

    public void setAssetModel(SendAssets mAssetModel) {
        this.mAssetModel = mAssetModel;
    }

    private SendAssets mAssetModel;

    /**
     * clearOfflineData uses this model's unsent outlet count to decide whether the added-outlet
     * table may be cleared.
     */
    public SendOfflineAddOutlet getOfflineAddOutletModel() {
        return mOfflineAddOutletModel;
    }

    public void setOfflineAddOutletModel(
            SendOfflineAddOutlet mOfflineAddOutlet) {
        this.mOfflineAddOutletModel = mOfflineAddOutlet;
    }

    private SendOfflineAddOutlet mOfflineAddOutletModel;

    public SendAssetAudit getAssetAuditModel() {
        return mAssetAuditModel;
    }

    public void setAssetAuditModel(SendAssetAudit mAssetAuditModel) {
        this.mAssetAuditModel = mAssetAuditModel;
    }

    private SendAssetAudit mAssetAuditModel;

    public SendOfflineRequestedDiscount getSendOfflineRequestedDiscount() {
        return mSendOfflineRequestedDiscount;
    }

    public void setSendOfflineRequestedDiscount(
            SendOfflineRequestedDiscount mSendOfflineRequestedDiscount) {
        this.mSendOfflineRequestedDiscount = mSendOfflineRequestedDiscount;
    }

    private SendOfflineRequestedDiscount mSendOfflineRequestedDiscount;

    public SendOfflineEnterOutlet getSendOfflineEnterOutlet() {
        return mSendOfflineEnterOutlet;
    }

    public void setSendOfflineEnterOutlet(SendOfflineEnterOutlet mSendOfflineEnterOutlet) {
        this.mSendOfflineEnterOutlet = mSendOfflineEnterOutlet;
    }

    public GetMyUnfulfilledOrdersModel getMyUnfulfilledOrdersModel() {
        return mMyUnfulfilledOrdersModel;
    }

    public void setMyUnfulfilledOrdersModel(GetMyUnfulfilledOrdersModel mMyUnfulfilledOrdersModel) {
        this.mMyUnfulfilledOrdersModel = mMyUnfulfilledOrdersModel;
    }

    private GetMyUnfulfilledOrdersModel mMyUnfulfilledOrdersModel;

    public GetMyUnApproveOrders getMyUnApproveOrdersModel() {
        return myUnApproveOrders;
    }

    /**
     * The parameter name refers to unfulfilled orders, but it is stored in the unapproved orders
     * field returned by getMyUnApproveOrdersModel.
     */
    public void setMyUnapproveOrdersModel(GetMyUnApproveOrders mMyUnfulfilledOrdersModel) {
        this.myUnApproveOrders = mMyUnfulfilledOrdersModel;
    }

    private GetMyUnApproveOrders myUnApproveOrders;

    public GetUsersForWarehousesModel getUsersForWarehousesModel() {
        return mUsersForWarehousesModel;
    }

    public void setUsersForWarehousesModel(
            GetUsersForWarehousesModel mUsersForWarehousesModel) {
        this.mUsersForWarehousesModel = mUsersForWarehousesModel;
    }

    private GetUsersForWarehousesModel mUsersForWarehousesModel;

    public MultipleActivityFormModel getMultipleActivtyFormModel() {
        return mMultipleActivtyFormModel;
    }

    public void setMultipleActivtyFormModel(MultipleActivityFormModel multipleActivtyFormModel) {
        this.mMultipleActivtyFormModel = multipleActivtyFormModel;
    }

    private MultipleActivityFormModel mMultipleActivtyFormModel;

    public GenericFormFieldsModel getGenericFormFieldsModel() {
        return mGenericFormFieldsModel;
    }

    public void setGenericFormFieldsModel(GenericFormFieldsModel mGenericFormFieldsModel) {
        this.mGenericFormFieldsModel = mGenericFormFieldsModel;
    }

    private GenericFormFieldsModel mGenericFormFieldsModel;
    private GetOutletTypeCustomFields mOutletTypeCustomFields;
    private SendOfflineEnterOutlet mSendOfflineEnterOutlet;

    public SyncApiModel getSyncApiModel() {
        return mSyncApiModel;
    }

    private SyncApiModel mSyncApiModel;

    public ReportModel getReportModel() {
        return mReportModel;
    }

    private ReportModel mReportModel;
    public GetmappedwarehousesModel getMappedWarehousesModel() {
        return mMappedWarehouseModel;
    }
    public OutletEnrolWithTargetModel getOutletEnrolWithTargetModel() {
        return mOutletEnrolWithTargetModel;
    }

    private OutletEnrolWithTargetModel mOutletEnrolWithTargetModel;

    public LocationTrackingModel getLocationTrackingModel() {
        return mLocationTrackingModel;
    }

    private LocationTrackingModel mLocationTrackingModel;

    public GetDiscountCategoryDiscountsModel getDiscountCategoryDiscountsModel() {
        return mDiscountCategoryDiscountsModel;
    }

    public GetOutletWiseSchemeApiModel getGetOutletWiseSchemeApiModel() {
        return mGetOutletWiseSchemeApiModel;
    }

    private GetDiscountCategoryDiscountsModel mDiscountCategoryDiscountsModel;

    private GetOutletWiseSchemeApiModel mGetOutletWiseSchemeApiModel;

    public ReasonModel getReasonModel() {
        return mGetReasonModel;
    }

    private ReasonModel mGetReasonModel;

    public GetOutletFocusSkusModel getGetOutletFocusSkusModel() {
        return mGetOutletFocusSkusModel;
    }

    private GetOutletFocusSkusModel mGetOutletFocusSkusModel;

    /**
     * No method in this class creates the POP object; it is null until setPop is called.
     */
    private MPOP mPop;

    public MPOP getPop() {
        return mPop;
    }

    public void setPop(MPOP pop) {
        mPop = pop;
    }

    /**
     * Created in init, so it exists right after construction, unlike the models built in
     * initApiModels.
     */
    public LastSaleDetail getLastSaleDetail() {
        return mLastSaleDetail;
    }

    public void setLastSaleDetail(LastSaleDetail lastSaleDetail) {
        mLastSaleDetail = lastSaleDetail;
    }

    private LastSaleDetail mLastSaleDetail;

    /**
     * Created in initApiModels; clearDataOnLogout calls clearWorkFlowModelIfNotTrue on it, so it
     * must exist before logout is handled.
     */
    public WorkFlowReasonModel getWorkFlowReasonModel() {
        return mWorkFlowReasonModel;
    }

    public void setWorkFlowReasonModel(WorkFlowReasonModel mWorkFlowReasonModel) {
        this.mWorkFlowReasonModel = mWorkFlowReasonModel;
    }

    private WorkFlowReasonModel mWorkFlowReasonModel;
    private ClaimsModel mClaimsModel;

}
