/*
 * Holds everything entered during one outlet visit (outlet details, beat, order lines, returns,
 * stock, payment, claims, bids, assets) and prices the order from it. calculateGrossAmount is the
 * pricing path: it resets the totals, sums line amounts, applies the discount and scheme mode
 * chosen by the company disschoption setting, rebuilds the final product map with free quantities,
 * and then subtracts everything to get the gross amount. populateSkusForDisplay turns the same
 * maps into the display line list. The suggested-order methods read last orders, sales, stock and
 * targets from the local database and write into mModifiedProducts or mSuggestedOrdersHashMap.
 * setSchemeDiscountVisibility loads the option and priority fields that optionToApply reads, so it
 * has to run before calculateGrossAmount if straight discounts are to be applied.
 */
package telvano.ikya.android.model.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.DatePicker;

import telvano.ikya.android.data.ApprovalClaimsList;
import telvano.ikya.android.data.AssetExistingData;
import telvano.ikya.android.data.AssetOutletData;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.CategoryAmount;
import telvano.ikya.android.data.Claim;
import telvano.ikya.android.data.ClaimList;
import telvano.ikya.android.data.PCategory;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PSchemes;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.RequestForDiscountData;
import telvano.ikya.android.data.Task;
import telvano.ikya.android.data.bids.BidData;
import telvano.ikya.android.data.bids.Bids;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.GetOutletWiseSchemeApiModel;
import telvano.ikya.android.model.api.GetSchemesApiModel;
import telvano.ikya.android.model.api.GetSchemesApiModel.FreeSkuList;
import telvano.ikya.android.model.api.GetSchemesApiModel.SchemeDetails;
import telvano.ikya.android.model.api.GetSchemesApiModel.SchemeFreeSkuDetails;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance serves one visit. The constructor empties the asset audit temp table, so creating a
 * new instance drops rows a previous visit left there. Most maps are handed out by getters as the
 * live objects, and callers change them in place.
 */
public class NewVisit {
	/**
	 * Area id used to look up area schemes. setSchemeDiscountVisibility takes it from the scheme
	 * holder map under the self warehouse id, or else from area_id. applySchemeDiscount falls back
	 * to getArea_id when this is null or empty.
	 */
	public String mAreaIdForScheme = "";
	
	/**
	 * Source of company settings, product info, discount and scheme models, and the database
	 * helper. Nearly every calculation reads it, so it must not be null.
	 */
	private ApplicationModel mApplicationModel;
	/**
	 * Scheme model passed to the constructor. isSchemeApplied checks its area map. Scheme
	 * re-application goes through the application model's scheme model instead.
	 */
	private GetSchemesApiModel mSchemeModel;
	/**
	 * Outlet-wise scheme model taken from the application model at construction. It may be null,
	 * which isOutletSchemeApplied treats as no outlet schemes.
	 */
	private GetOutletWiseSchemeApiModel mOutletSchemeModel;

	private HashMap<String, AssetOutletData> mAssetAuditDataHashmap;

	/**
	 * Order lines keyed by SKU id. This is the main input to totals, discounts, scheme splitting,
	 * display lines and saved scheme rows. The suggested-order loaders clear it and refill it.
	 */
	private HashMap<String, PPSkunit> mModifiedProducts;
	/**
	 * Free SKUs keyed by SKU id. Their amounts raise the gross through mTotalFreeSkuDiscount,
	 * their quantities are added in mFinalProductsAfterScheme, and removeScheme lowers them.
	 */
	private HashMap<String, PPSkunit> mFreeProducts;
	private LinkedHashMap<String, PPSkunit> mModifiedAssets;
	private HashMap<String, PPSkunit> mModifiedReturns;
	/**
	 * Keyed by SKU id and read only through getters here. The pricing and display code use
	 * mAppliedSchemes instead.
	 */
	private HashMap<String, SchemeDetails> mSkuSchemesApplied; // SKU wise
																// schemes
	private HashMap<String, SchemeDetails> mCashSchemesApplied; // Cash schemes
	/**
	 * Schemes applied to the order, keyed by scheme id (removeScheme removes by mSchemeId). It
	 * drives the cash scheme discount, the scheme display lines and saveSchemeDetails.
	 */
	private HashMap<String, SchemeDetails> mAppliedSchemes;// for now free and
															// cash schemes

	List<PPSkunit> mDisplayProductItems = null;

	/**
	 * Rebuilt on every calculateGrossAmount from the sold lines plus the free quantities. It holds
	 * quantities only for SKUs that also have free goods.
	 */
	private HashMap<String, PPSkunit> mFinalProductsAfterScheme;
	/**
	 * Prices typed per SKU, stored as strings in insertion order.
	 */
	private LinkedHashMap<String, String> mEnteredPriceForSKu;
	
	private String mPincode;

	private String mInvoiceId;
	private String mStartTime = "";
	private String mSelectedOrderType = "";
	private boolean mIsTask = false;
	private boolean mIsSubmited = false;
	private boolean mIsPrimaryOrder = false;

	private HashMap<String, PPSkunit> mStockAtOutletHashMap;
	private HashMap<String, PPSkunit> mCompetitorStockHashMap;
	/**
	 * Preset order units per SKU. AddPreDefinedValues stores an empty string in place of "0" so
	 * the field shows blank.
	 */
	private LinkedHashMap<String, String> mIdealOrderUnits;

	/**
	 * Quantity per SKU as copied by the suggestion loaders. calculateSuggestedOrder reads it as
	 * the period target to spread over the selling days.
	 */
	private HashMap<String, String> mOriginalOrderQuantity;

	/**
	 * Suggestions kept apart from the order lines. They are filled by populateSuggestedSales(true)
	 * and populateSuggestedOrdersWithOftake, and their suggested value sits in each unit's
	 * suggested order field.
	 */
	private HashMap<String, PPSkunit> mSuggestedOrdersHashMap;

	private String newComment;

	private String mSelectedBeatId;
	private String mOfflineAddedOutletId;
	private String mSelectedBeatName;

	private String mBeatJumpReason;
	private String mOrderRejectReason;
	private String mBeatJumpComment;

	private LinkedHashMap<String, RequestForDiscountData> mReqForDiscountEnteredValues;
	private String mLastSelectedReqForDiscountType;

	// task variarbles
	private String taskAssignId;

	private String taskStatus;

	private double mMapLatitude;
	private double mMapLongitude;

	private String approved;

	// Bid variables
	private Bids mOpenBids;
	private Bids mMyBids;
	private BidData mSelectedBid;
	/**
	 * Bit set of finished bid calls. setBidsCallsDone ORs bits in and resetBidCallsDone sets it
	 * back to zero.
	 */
	private int mBidCallsDone;

	private String balance;

	private int activityFormSequence;

	private int stockSequence;
	
	private int returnSequence;

	private int collectionSequence;

	// Stock Category and SubCategory variables
	private Category mStockCategory;
	/**
	 * Index of the chosen stock category, kept beside the category object so a screen can restore
	 * its selector.
	 */
	private int mStockCategoryIndex;
	private PSubCategory mStockSubCategory;
	private int mStockSubCategoryIndex;

	// sales return category and subcategory
	private Category mReturnCategory;
	private int mReturnCategoryIndex;
	private PSubCategory mReturnSubCategory;
	private int mReturnSubCategoryIndex;

	// order id
	private String orderId;

	// invoice id
	private String mOldInvoiceId;


	private String keycusomerId;
	private String PO;
	private String GRN;
	private String INVIOCE;


	// Credit limit
	private String credit_limit;
	private String credit_days;

	/**
	 * Balance as a number, set from outside. No pricing step here reads it.
	 */
	private double updatedBalanance;

	// Claims
	private ApprovalClaimsList mMyClaims;
	private ApprovalClaimsList mClaimsForApproval;

	private ClaimList mMyClaimList;
	private ClaimList mMyTodayClaimList;
	private ClaimList mClaimListForApproval;
	private Claim mSelectedClaim;

	// Task variables
	private Task mSelectedTask;

	// Asset variables
	private String mSelfWarehouseId;
	private String mWarehouseId;
	private String mWarehouseName;

	private AssetExistingData mSelectedAssetData;
	
	//discount variables
	private boolean mStraightDiscountVisible;
	/**
	 * Number of straight discounts the discounts model reports for this outlet. It is refreshed by
	 * setSchemeDiscountVisibility and gates setStraightDiscountVisibility.
	 */
	private int mStraightDiscountCount;
	/**
	 * True when schemes can be offered for this outlet, worked out in setSchemeDiscountVisibility
	 * from the company flag, area or outlet schemes, and the outlet enrollment workflow value.
	 */
	private boolean mSchemesAvailable;

	private boolean mVariableDiscount;
	private boolean mVariableDiscountCategoryOrSkuWise;

	private boolean mSchemesVisible;
	private boolean mSchemesVisibleInOrderSaleScreen;
	/**
	 * Preference flags that decide, under option 3 with priority 2 or 3, whether a SKU gets a
	 * discount or a scheme in optionToApply.
	 */
	private boolean mDiscountPreferred;
	private boolean mSchemesPreferred;

	private Set<AssetExistingData> mAssetDataValueHashMap;

	private LinkedHashMap<String, Boolean> mFocusedSkuEnteredValues;
	private LinkedHashMap<String, Boolean> mNonFocusedSkuEnteredValues;

	private HashMap<String, List<String>> mSkuAndAppliedSchemes;

	/**
	 * Final amount after all discounts, written only by updateGrossAmount through its private
	 * setter.
	 */
	private Double grossAmount = 0.0;
	/**
	 * Returns value as price times total units, written only by updateReturnGrossAmount. It stays
	 * null until the first calculation.
	 */
	private Double grossAmountReturns;
	/**
	 * Set only through its public setter. The return calculation writes grossAmountReturns
	 * instead.
	 */
	private double grossReturnAmount = 0.0;

	/**
	 * Display totals built by populateSkusForDisplay. Whole cases and leftover units are counted
	 * only for SKUs whose units per case is above zero, while actual units add every quantity,
	 * free ones included.
	 */
	private double mGrossCases;
	private double mGrossUnits;

	private double mGrossActualUnits;



	/**
	 * Stored as "1" or "0". The boolean setter maps true and false to these strings, and the
	 * constructor starts it at "0".
	 */
	private String pjpOutlet = new String();

	private String outletName = new String();
	private String ownername;
	private String ownermobile;

	private String outletAddress = new String();
	private String phonenumber = new String();
	private String outletId = new String();
	private int pjpIntOutlet;
	private String email = new String();
	private String location = new String();
	private String salesReturnSpinnerValue = new String();
	private int primarykey = 0;
	private String mSelectedActivityFormFieldId = new String();

	private String area_id = new String();

	private String outlet_type;
	

	private String longitude;
	private String latitude;
	private String taxno;

	/**
	 * Gross after scheme, straight, category, SKU-wise and free-SKU amounts but before the
	 * variable discount. getTotalVariableDiscountPercent uses it as the base.
	 */
	private double mGrossAmountWithoutVariableDiscount;

	/**
	 * Pricing totals reset at the start of each calculateGrossAmount and filled by the steps it
	 * calls. mTotalVariableDiscount is written only by applyVariableDiscount.
	 */
	private double mTotalAmount;
	private double mTotalStraightDiscount;
	private double mTotalVariableDiscount;
	/**
	 * Value typed for the variable discount. When the type below is 1 it is an absolute amount,
	 * otherwise a percent of the order.
	 */
	private double mEnteredVariableDiscount;
	private int mEnteredVariableDiscountType;
	private double mTotalSchemeDiscount;
	private double mTotalCategoryDiscount;
	private double mTotalSkuwiseDiscount;
	private double mTotalFreeSkuDiscount;
	private double mTotalMargin;
	private double mTotalMrp;
	/**
	 * Company setting for pricing on MRP, reloaded on each calculation. isDiscountOnMrp combines
	 * it with the line's discount.
	 */
	private boolean mDiscountOnMrp;
	private String mCurrentSelectedSkuIdforScheme;
	/**
	 * Warehouse-level percent applied last in updateGrossAmount. It is used only when between 0
	 * and 100.
	 */
	private double mVariableDiscountPercent;
	/**
	 * Warehouse discount amount as a percent of mTotalAmount, worked out in updateGrossAmount.
	 */
	private double mEffectiveVariableDiscountPercent;
	private boolean mAllowPartialFulfillment;
	private int mSpinnerSelectedPosition;

	private LinkedHashMap<String, String> mOutletCustomFields;
	private HashMap<String, Task> mTasksHashMap;

	// Payment data
	private String payMentmode = "";
	private String checkdate = "";
	private String checkbank = "";
	private String chequeNumber = "";

	// Setwise quantities
	private HashMap<String, String> mCategoriesSubtotal = new HashMap<String, String>();
	/**
	 * Per-category variant subtotals, created on first setTotal with a variant name.
	 */
	private HashMap<String, VariantsSubtotal> mCategoriesVariants = new HashMap<String, VariantsSubtotal>();
	private HashMap<String, List<String>> mVariantSkusValues = new HashMap<String, List<String>>();
	/**
	 * Category id to amount and discount entry. applyCategoryDiscount rebuilds it from the order
	 * lines, and the display reads it back.
	 */
	private HashMap<String, CategoryAmount> mCategoryAmount = new HashMap<String, CategoryAmount>();
	
	/**
	 * Size subtotals keyed by category id and size joined with an underscore. The same key is used
	 * inside each SubTotal.
	 */
	private HashMap<String, SubTotal> mCategoriesSizes = new HashMap<String, SubTotal>();

	private boolean mIsDraft = false;
	private boolean mWasDraftEarlier = false;

	private String transactionId;

	private String outletCategory;
	private String outletStage;
	private String followon;
	private String outlet_level;
	private String GPSAddress;
	private String mapLocation;
	private String address;

	private boolean mOrderFulfill;
	private String mBillno;
	private String mInvoiceDate;
	private DatePicker mAssetDatePicker;
	private boolean mCalculateSchemes;
	private boolean mSampling;
	private boolean mSubmitted;
	private boolean mEnableLocation;
	private String mError;

	private boolean mPrimaryOrder;

	/**
	 * Creates the empty maps, takes the outlet scheme model from the application model, and
	 * empties the asset audit temp table. An invoice id is made only when user info is loaded, so
	 * mInvoiceId can be null. The start time is recorded as the current date and time.
	 */
	public NewVisit(ApplicationModel applicationModel, GetSchemesApiModel schemeModel) {
		mApplicationModel = applicationModel;
		mSchemeModel = schemeModel;
		mOutletSchemeModel = applicationModel.getGetOutletWiseSchemeApiModel();

		mAssetAuditDataHashmap = new HashMap<String, AssetOutletData>();
		mModifiedProducts = new HashMap<String, PPSkunit>();
		mFreeProducts = new HashMap<String, PPSkunit>();
		mModifiedAssets = new LinkedHashMap<String, PPSkunit>();
		mModifiedReturns = new HashMap<String, PPSkunit>();
		mSkuSchemesApplied = new HashMap<String, SchemeDetails>();
		mFinalProductsAfterScheme = new HashMap<String, PPSkunit>();
		// Fields declared with an initializer are set again here. The constructor's values are
		// what a new visit starts with.
		mSelectedBeatId = new String();
		mEnteredPriceForSKu = new LinkedHashMap<String, String>();
		mOfflineAddedOutletId = new String();
		mSelectedBeatName = new String();

		mBeatJumpReason = new String();
		mOrderRejectReason = new String();
		mBeatJumpComment = new String();

		mCashSchemesApplied = new HashMap<String, SchemeDetails>();
		mStockAtOutletHashMap = new HashMap<String, PPSkunit>();
		mCompetitorStockHashMap = new HashMap<String, PPSkunit>();
		mIdealOrderUnits = new LinkedHashMap<String, String>();
		newComment = new String();

		mReqForDiscountEnteredValues = new LinkedHashMap<String, RequestForDiscountData>();
		mLastSelectedReqForDiscountType = new String();


		mSkuAndAppliedSchemes = new HashMap<String, List<String>>();
		mAppliedSchemes = new HashMap<String, SchemeDetails>();

		grossAmount = 0.0;
		grossReturnAmount = 0.0;
		pjpOutlet = new String();
		pjpOutlet="0";
		outletName = new String();
		outletAddress = new String();
		phonenumber = new String();
		outletId = new String();

		email = new String();
		location = new String();
		salesReturnSpinnerValue = new String();
		primarykey = 0;
		mSelectedActivityFormFieldId = new String();

		area_id = new String();
		approved = new String();
		ownername = new String();
		outlet_type = new String();

		balance = new String();

		longitude = new String();
		latitude = new String();
		taxno = new String();

		payMentmode = "";
		checkdate = "";
		checkbank = "";
		chequeNumber = "";

		mCategoriesSubtotal = new HashMap<String, String>();
		mCategoriesVariants = new HashMap<String, VariantsSubtotal>();
		mVariantSkusValues = new HashMap<String, List<String>>();

		mMyClaims = new ApprovalClaimsList();
		mClaimsForApproval = new ApprovalClaimsList();
		mSelectedAssetData = new AssetExistingData();

		mMyClaimList = new ClaimList();
		mMyTodayClaimList = new ClaimList();
		mClaimListForApproval = new ClaimList();
		mCategoryAmount = new HashMap<String, CategoryAmount>();
		
		mCategoriesSizes = new HashMap<String, SubTotal>();

		mIsDraft = false;
		mWasDraftEarlier = false;
		orderId = null;
		mAssetDataValueHashMap = new LinkedHashSet<AssetExistingData>();
		mFocusedSkuEnteredValues = new LinkedHashMap<String, Boolean>();
		mNonFocusedSkuEnteredValues = new LinkedHashMap<String, Boolean>();

		// Database side effect: audit rows from an earlier visit are removed as soon as a new
		// visit object exists.
		applicationModel.clearTable("TelvanoAssetAuditTempData");

		mOutletCustomFields = new LinkedHashMap<String, String>();
		mTasksHashMap = new HashMap<String, Task>();

		// Without user info no invoice id is generated, and getInvoiceId returns null until
		// setInvoiceId is called.
		if (applicationModel.getGetUserInfoModel() != null) {
			mInvoiceId = BasicUtil.getInvoiceId(applicationModel.getGetUserInfoModel().getUserId());
		}
		mStartTime = DateTimeUtil.getTodaysDateTime();

		mSuggestedOrdersHashMap = new HashMap<String, PPSkunit>();
		mOriginalOrderQuantity = new HashMap<String, String>();
	}

	/**
	 * Scheme applied to one SKU, or null when none is stored for that id.
	 */
	public SchemeDetails getAppliedSkuScheme(String skunitid) {
		return mSkuSchemesApplied.get(skunitid);
	}

	public HashMap<String, SchemeDetails> getAppliedSkuSchemeHashmap() {
		return mSkuSchemesApplied;
	}

	public SchemeDetails getAppliedCashScheme(String skunitid) {
		return mCashSchemesApplied.get(skunitid);
	}

	public HashMap<String, SchemeDetails> getAppliedCashSchemes() {
		return mCashSchemesApplied;
	}

	public String getCurrentSelectedSkuIdforScheme() {
		return mCurrentSelectedSkuIdforScheme;
	}

	public void setCurrentSelectedSkuIdforScheme(String mCurrentSelectedSkuIdforScheme) {
		this.mCurrentSelectedSkuIdforScheme = mCurrentSelectedSkuIdforScheme;
	}

	/**
	 * Returns the live map. The suggested-order loaders clear and refill it through this getter,
	 * so holders of the reference see those changes.
	 */
	public HashMap<String, PPSkunit> getModifiedProductsHashmap() {
		return mModifiedProducts;
	}

	public HashMap<String, PPSkunit> getFinalProductsAfterScheme() {
		return mFinalProductsAfterScheme;
	}

	public HashMap<String, PPSkunit> getFreeProductsHashmap() {
		return mFreeProducts;
	}

	/**
	 * Values view backed by the map. It changes when lines are added or removed and is not a
	 * snapshot.
	 */
	public Collection<PPSkunit> getModifiedProductList() {
		return mModifiedProducts.values();
	}

	public HashMap<String, PPSkunit> getModifiedReturnsHashmap() {
		return mModifiedReturns;
	}

	public Collection<PPSkunit> getModifiedReturnSalesList() {
		return mModifiedReturns.values();
	}

	public String getNewComment() {
		return newComment;
	}

	public void setNewComment(String newComment) {
		this.newComment = newComment;
	}

	public Double getGrossAmountReturns() {
		return grossAmountReturns;
	}

	/**
	 * Private so that only updateReturnGrossAmount writes the returns total.
	 */
	private void setGrossAmountReturns(Double grossAmountReturns) {
		this.grossAmountReturns = grossAmountReturns;
	}

	public Double getGrossAmount() {
		return grossAmount;
	}

	/**
	 * Private so that only updateGrossAmount writes the final gross.
	 */
	private void setGrossAmount(Double grossAmount) {
		this.grossAmount = grossAmount;
	}

	public double getGrossReturnAmount() {
		return grossReturnAmount;
	}

	public void setGrossReturnAmount(double grossReturnAmount) {
		this.grossReturnAmount = grossReturnAmount;
	}

	public String getTaskAssignId() {
		return taskAssignId;
	}

	public void setTaskAssignId(String taskAssignId) {
		this.taskAssignId = taskAssignId;

	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;

	}

	public String getPjpOutlet() {
		return pjpOutlet;
	}

	/**
	 * Keeps the flag as a string. true becomes "1" and false becomes "0".
	 */
	public void setPjpOutlet(boolean pjpOutlet) {
		if (pjpOutlet == true)
			this.pjpOutlet = "1";
		else
			this.pjpOutlet = "0";
	}

	public void setPjpOutlet(String pjpOutlet) {

		this.pjpOutlet = pjpOutlet;
	}

	/**
	 * A null name is replaced with an empty string and stored, so later reads also get "".
	 */
	public String getOutletName() {
		if (outletName == null)
			setOutletName("");
		return outletName;
	}

	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}

	public String getOutletAddress() {
		if (outletAddress == null)
			setOutletAddress("");
		return outletAddress;
	}

	public void setOutletAddress(String outletAddress) {
		this.outletAddress = outletAddress;
	}

	/**
	 * Unlike the name and address getters, a null id comes back as null here.
	 */
	public String getOutletId() {
		if (outletId == null)
			setOutletId(outletId);
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public int getPjpIntOutlet() {
		return pjpIntOutlet;
	}

	public void setPjpIntOutlet(int pjpIntOutlet) {

		this.pjpIntOutlet = pjpIntOutlet;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPincode() {
		return mPincode;
	}

	public void setPincode(String pincode) {
		mPincode = pincode;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getPrimarykey() {
		return primarykey;
	}

	public void setPrimarykey(int primarykey) {
		this.primarykey = primarykey;
	}

	public String getAreaIdForScheme() {
		return mAreaIdForScheme;
	}

	public String getSalesReturnSpinnerValue() {
		return salesReturnSpinnerValue;
	}

	public void setSalesReturnSpinnerValue(String salesReturnSpinnerValue) {
		this.salesReturnSpinnerValue = salesReturnSpinnerValue;
	}

	/**
	 * A null phone number is stored back as an empty string before it is returned.
	 */
	public String getPhonenumber() {
		if (phonenumber == null)
			phonenumber = "";
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getSelectedBeatName() {
		// Shortens the placeholder text for a day without a beat to "No Beat". The match ignores
		// case and a null name passes through as null.
		return mSelectedBeatName != null && mSelectedBeatName.equalsIgnoreCase("No Beat assigned for today") ? "No Beat" : mSelectedBeatName;
	}

	public void setSelectedBeatName(String selectedBeatName) {
		mSelectedBeatName = selectedBeatName;
	}

	public String getSelectedBeatId() {
		return mSelectedBeatId;
	}

	public void setSelectedBeatId(String selectedBeatId) {
		mSelectedBeatId = selectedBeatId;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	/**
	 * Missing approval reads as "0". The field itself stays null.
	 */
	public String getApproved() {
		return approved == null ? "0" : approved;
	}

	public void setApproved(String approved) {
		this.approved = approved;
	}

	public String getOwnername() {

		return ownername;
	}

	public void setOwnername(String ownername) {
		this.ownername = ownername;
	}

	public String getOutlet_type() {
		return outlet_type == null ? "" : outlet_type;
	}

	public void setOutlet_type(String outlet_type) {
		this.outlet_type = outlet_type;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getGPSAddress() {
		return GPSAddress;
	}

	public void setGPSAddress(String gPSAddress) {
		GPSAddress = gPSAddress;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getMapLocation() {
		return mapLocation;
	}

	public void setMapLocation(String mapLocation) {
		this.mapLocation = mapLocation;
	}

	public String getPayMentmode() {
		return payMentmode;
	}

	public void setPayMentmode(String payMentmode) {
		this.payMentmode = payMentmode;
	}

	public String getCheckdate() {
		return checkdate;
	}

	public void setCheckdate(String checkdate) {
		this.checkdate = checkdate;
	}

	public String getCheckbank() {
		return checkbank;
	}

	public void setCheckbank(String checkbank) {
		this.checkbank = checkbank;
	}

	public String getChequeNumber() {
		return chequeNumber;
	}

	public void setChequeNumber(String chequeNumber) {
		this.chequeNumber = chequeNumber;
	}

	public boolean getIsTask() {
		return mIsTask;
	}

	public void setIsTask(boolean isTask) {
		this.mIsTask = isTask;
	}

	public boolean getIsSubmited() {
		return mIsSubmited;
	}

	public void setIsSubmited(boolean mIsSubmited) {
		this.mIsSubmited = mIsSubmited;
	}

	public boolean getIsPrimaryOrder() {
		return this.mIsPrimaryOrder;
	}

	public void setIsPrimaryOrder(boolean mIsPrimaryOrder) {
		this.mIsPrimaryOrder = mIsPrimaryOrder;
	}

	public String getTransactionId() {
		if (transactionId == null)
			setTransactionId("");
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * True when the area id is a key of the scheme model's area map. applySchemeDiscount and
	 * setSchemeDiscountVisibility use it to decide whether area schemes exist.
	 */
	public boolean isSchemeApplied(String areaId) {
		return mSchemeModel.getSchemesAreaDetails().containsKey(areaId);
	}

	/**
	 * Outlet schemes count only when the outlet scheme model was present at construction and its
	 * outlet map contains the id.
	 */
	public boolean isOutletSchemeApplied(String outletId) {
		return mOutletSchemeModel != null ? mOutletSchemeModel.getSchemesOutletDetails().containsKey(outletId) : false;
	}

	/**
	 * A quantity of "0" is stored as an empty string so the ideal field shows blank. Units must
	 * not be null, as equalsIgnoreCase is called on it.
	 */
	public void AddPreDefinedValues(String sku, String Units) {

		if (Units.equalsIgnoreCase("0")) {
			mIdealOrderUnits.put(sku, "");
		} else {
			mIdealOrderUnits.put(sku, Units);
		}
	}

	public LinkedHashMap<String, String> getIdealOrderUnits() {
		return mIdealOrderUnits;
	}

	public void setIdealOrderUnits(LinkedHashMap<String, String> idealOrderUnits) {
		mIdealOrderUnits = idealOrderUnits;
	}

	/**
	 * Returns null when the SKU has no ideal value or the map has been set to null.
	 */
	public String getIdealHashMapValue(String key) {
		String idealValue = null;

		if (mIdealOrderUnits != null) {
			idealValue = mIdealOrderUnits.get(key);
		} else {
			mIdealOrderUnits = getIdealOrderUnits();
			if (mIdealOrderUnits != null)
			    idealValue = mIdealOrderUnits.get(key);
		}
		return idealValue;
	}

	/**
	 * Category total quantity string, or null when the category has none. Discount code parses it,
	 * so null counts as no quantity.
	 */
	public String getTotal(String categoryId) {
		return mCategoriesSubtotal.get(categoryId);
	}

	public void setTotal(String categoryId, String total) {
		mCategoriesSubtotal.put(categoryId, total);
	}

	/**
	 * Empty string when the category has no variant subtotals or the variant has no entry.
	 */
	public String getTotal(String categoryId, String variantName) {
		String total = "";
		VariantsSubtotal variantsSubtotal = mCategoriesVariants.get(categoryId);
		if (variantsSubtotal != null) {
			total = variantsSubtotal.getTotal(variantName);
			if (total == null)
				total = "";
		}
		return total;
	}

	/**
	 * Creates the category's VariantsSubtotal on first use and puts it back each time.
	 */
	public void setTotal(String categoryId, String variantName, String total) {
		VariantsSubtotal variantsSubtotal = mCategoriesVariants.get(categoryId);
		if (variantsSubtotal == null) {
			variantsSubtotal = new VariantsSubtotal();
		}
		variantsSubtotal.setTotal(variantName, total);
		mCategoriesVariants.put(categoryId, variantsSubtotal);
	}

	/**
	 * Example: category "12" and size "L" give the key "12_L", used both for the outer map and
	 * inside the SubTotal. A missing entry gives "".
	 */
	public String getTotalForSize(String categoryId, String size) {
		String total = "";
		SubTotal subTotal = mCategoriesSizes.get(categoryId+"_"+size);
		if (subTotal != null) {
			total = subTotal.getTotal(categoryId+"_"+size);
			if (total == null)
				total = "";
		}
		return total;
	}
	
	public void setTotalForSize(String categoryId, String size, String total) {
		SubTotal subTotal = mCategoriesSizes.get(categoryId+"_"+size);
		if (subTotal == null) {
			subTotal = new SubTotal();
		}
		subTotal.setTotal(categoryId+"_"+size, total);
		mCategoriesSizes.put(categoryId+"_"+size, subTotal);
	}

	/**
	 * PO, GRN and INVIOCE getters store an empty string in place of null, so callers never get
	 * null.
	 */
	public String getPO() {
		if (PO == null)
			setPO("");

		return PO;
	}

	public void setPO(String pO) {
		PO = pO;
	}

	public String getGRN() {
		if (GRN == null)
			setGRN("");

		return GRN;
	}

	public void setGRN(String gRN) {
		GRN = gRN;
	}

	public String getINVIOCE() {
		if (INVIOCE == null)
			setINVIOCE("");

		return INVIOCE;
	}

	public void setINVIOCE(String iNVIOCE) {
		INVIOCE = iNVIOCE;
	}

	public String getKeycusomerId() {
		return keycusomerId;
	}

	public void setKeycusomerId(String keycusomerId) {
		this.keycusomerId = keycusomerId;
	}

	public String getOutlet_level() {
		return outlet_level == null ? "" : outlet_level;
	}

	public void setOutlet_level(String outlet_level) {
		this.outlet_level = outlet_level;
	}

	public String getCredit_limit() {
		return credit_limit;
	}

	public void setCredit_limit(String credit_limit) {
		this.credit_limit = credit_limit;
	}

	public String getCredit_days() {
		return credit_days;
	}

	public void setCredit_days(String credit_days) {
		this.credit_days = credit_days;
	}

	public double getUpdatedBalanance() {
		return updatedBalanance;
	}

	public void setUpdatedBalanance(double updatedBalanance) {
		this.updatedBalanance = updatedBalanance;
	}

	public ApprovalClaimsList getMyClaims() {
		return mMyClaims;
	}

	public void setMyClaims(ApprovalClaimsList myClaims) {
		mMyClaims = myClaims;
	}

	public ApprovalClaimsList getClaimsForApproval() {
		return mClaimsForApproval;
	}

	public void setClaimsForApproval(ApprovalClaimsList claimsForApproval) {
		mClaimsForApproval = claimsForApproval;
	}

	public ClaimList getMyClaimList() {
		return mMyClaimList;
	}

	public void setMyClaimList(ClaimList claimList) {
		mMyClaimList = claimList;
	}

	public ClaimList getClaimListForApproval() {
		return mClaimListForApproval;
	}

	public void setClaimListForApproval(ClaimList claimList) {
		mClaimListForApproval = claimList;
	}

	public Claim getSelectedClaim() {
		return mSelectedClaim;
	}

	public void setSelectedClaim(Claim claim) {
		mSelectedClaim = claim;
	}

	public Task getSelectedTask() {
		return mSelectedTask;
	}

	public void setSelectedTask(Task task) {
		mSelectedTask = task;
	}

	public HashMap<String, PPSkunit> getCompetitorStockHashMap() {
		return mCompetitorStockHashMap;
	}

	public HashMap<String, PPSkunit> getStockAtOutletHashMap() {
		return mStockAtOutletHashMap;
	}

	public BidData getSelectedBid() {
		return mSelectedBid;
	}

	public void setSelectedBid(BidData selectedBid) {
		mSelectedBid = selectedBid;
	}

	public Bids getOpenBids() {
		return mOpenBids;
	}

	public void setOpenBids(Bids openBids) {
		mOpenBids = openBids;
	}

	public Bids getMyBids() {
		return mMyBids;
	}

	public void setMyBids(Bids myBids) {
		mMyBids = myBids;
	}

	public int getBidCallsDone() {
		return mBidCallsDone;
	}

	public boolean isBidCallsDone() {
		// both bid call flags (1 and 2) must be set
		return (mBidCallsDone & 3) == 3;
	}

	/**
	 * ORs the flag into the set. Calling with 1 and then 2 leaves 3, which isBidCallsDone accepts;
	 * calling 1 twice still leaves 1.
	 */
	public void setBidsCallsDone(int bidCallDone) {
		mBidCallsDone |= bidCallDone;
	}

	public void resetBidCallsDone() {
		mBidCallsDone = 0;
	}

	public double getMapLatitude() {
		return mMapLatitude;
	}

	public void setMapLatitude(double mLatitude) {
		this.mMapLatitude = mLatitude;
	}

	public double getMapLongitude() {
		return mMapLongitude;
	}

	public void setMapLongitude(double mLatitude) {
		this.mMapLongitude = mLatitude;
	}

	/**
	 * "0" for a null category id or a category with no entry.
	 */
	public String getAmount(String categoryId) {
		String ret = "0";
		if (categoryId != null) {
			CategoryAmount categoryAmount = mCategoryAmount.get(categoryId);
			ret = (categoryAmount == null ? "0" : mCategoryAmount.get(categoryId).getAmount());
		}
		return ret;
	}

	/**
	 * Creates the category entry on first use. A null category id is ignored.
	 */
	public void setAmount(String categoryId, String amount, String orginalAmount) {
		if (categoryId != null) {
			CategoryAmount categoryAmount = mCategoryAmount.get(categoryId);
			if (categoryAmount == null) {
				categoryAmount = new CategoryAmount();
				categoryAmount.setCategoryId(categoryId);
			}
			categoryAmount.setAmount(amount);
			categoryAmount.setOriginalAmount(orginalAmount);

			mCategoryAmount.put(categoryId, categoryAmount);
		}
	}

	/**
	 * "0" when the id is null or has no entry. Otherwise the stored discount string is returned,
	 * which may itself be null.
	 */
	public String getDiscount(String categoryId) {
		String ret = "0";
		if (categoryId != null) {
			CategoryAmount categoryAmount = mCategoryAmount.get(categoryId);
			if (categoryAmount != null)
				ret = categoryAmount.getDiscount();
		}
		return ret;
	}

	/**
	 * Makes an entry with zero amounts and the category name if none exists. applyCategoryDiscount
	 * empties the map and rebuilds the discounts from line values, so a value set here lasts only
	 * until the next calculation in category mode.
	 */
	public void setDiscount(PCategory category, String discount, int discountType) {
		if (category != null) {
			CategoryAmount categoryAmount = mCategoryAmount.get(category.getId());
			if (categoryAmount == null) {
				categoryAmount = new CategoryAmount();
				categoryAmount.setCategoryId(category.getId());
				categoryAmount.setAmount("0");
				categoryAmount.setOriginalAmount("0");
				categoryAmount.setName(category.getName());
			}
			categoryAmount.setDiscountType(discountType);
			categoryAmount.setDiscount(discount);
			mCategoryAmount.put(category.getId(), categoryAmount);
		}
	}

	public void setDiscountType(PCategory category, int discountType) {
		if (category != null) {
			CategoryAmount categoryAmount = mCategoryAmount.get(category.getId());
			if (categoryAmount == null) {
				categoryAmount = new CategoryAmount();
				categoryAmount.setCategoryId(category.getId());
				categoryAmount.setAmount("0");
				categoryAmount.setOriginalAmount("0");
				categoryAmount.setName(category.getName());
			}
			categoryAmount.setDiscountType(discountType);
			mCategoryAmount.put(category.getId(), categoryAmount);
		}
	}

	public HashMap<String, CategoryAmount> getCategoryAmountHashMap() {
		return mCategoryAmount;
	}

	/**
	 * Called at the start of applyCategoryDiscount so that amounts are summed again from scratch
	 * and not added twice.
	 */
	public void clearAllCategoryAmount() {
		mCategoryAmount.clear();
	}

	public String getSelectedOrderType() {
		return mSelectedOrderType;
	}

	public void setSelectedOrderType(String mselected) {
		this.mSelectedOrderType = mselected;
	}

	public void setSelectedMultiActivityFormFieldId(String selectedFormId) {
		mSelectedActivityFormFieldId = selectedFormId;
	}

	public String getSelectedActivityFormFieldId() {
		return mSelectedActivityFormFieldId;
	}

	public String getOutletCategory() {
		return outletCategory == null ? "" : outletCategory;
	}

	public void setOutletCategory(String outletcategory_id) {
		this.outletCategory = outletcategory_id;
	}

	public String getFollowon() {
		return followon == null ? "" : followon;
	}

	public void setFollowon(String followon) {
		this.followon = followon;
	}

	public String getOutletStage() {
		return outletStage == null ? "" : outletStage;
	}

	public void setOutletStage(String outletstage_id) {
		this.outletStage = outletstage_id;
	}

	public int getSpinnerSelectedPosition() {
		return mSpinnerSelectedPosition;
	}

	public void setSpinnerSelectedPosition(int spinnerSelectedPosition) {
		mSpinnerSelectedPosition = spinnerSelectedPosition;
	}

	public boolean isEnableLocation() {
		return mEnableLocation;
	}

	public void setEnableLocation(boolean enableLocation) {
		this.mEnableLocation = enableLocation;
	}

	/**
	 * Gives an empty list only when the whole map is empty. With other variants present, an
	 * unknown name returns null.
	 */
	public List<String> getVariantSkusValues(String variantName) {
		return mVariantSkusValues != null && !mVariantSkusValues.isEmpty() ? mVariantSkusValues.get(variantName) : new ArrayList<String>();
	}

	public void putVariantSkusValues(List<String> values, String variantName) {
		mVariantSkusValues.put(variantName, values);
	}

	public boolean isDraft() {
		return mIsDraft;
	}

	public void setDraft(boolean isDraft) {
		this.mIsDraft = isDraft;
	}

	public boolean wasDraftEarlier() {
		return mWasDraftEarlier;
	}

	public void setDraftEarlier(boolean wasDraftEarlier) {
		mWasDraftEarlier = wasDraftEarlier;
	}

	public String getOldInvoiceId() {
		return mOldInvoiceId;
	}

	public void setOldInvoiceId(String oldInvoiceId) {
		mOldInvoiceId = oldInvoiceId;
	}

	public int getActivityFormSequence() {
		return activityFormSequence;
	}

	public void setActivityFormSequence(int activityFormSequence) {
		this.activityFormSequence = activityFormSequence;
	}

	public int getStockSequence() {
		return stockSequence;
	}

	public void setStockSequence(int stockSequence) {
		this.stockSequence = stockSequence;
	}

	public int getReturnmSequence() {
		return returnSequence;
	}

	public void setReturnSequence(int returnSequence) {
		this.returnSequence = returnSequence;
	}

	public int getCollectionSequence() {
		return collectionSequence;
	}

	public void setCollectionSequence(int collectionSequence) {
		this.collectionSequence = collectionSequence;
	}

	public Category getStockCategory() {
		return mStockCategory;
	}

	public void setStockCategory(Category stockCategory) {
		mStockCategory = stockCategory;
	}

	public int getStockCategoryIndex() {
		return mStockCategoryIndex;
	}

	public void setStockCategoryIndex(int stockCategoryIndex) {
		this.mStockCategoryIndex = stockCategoryIndex;
	}

	public PSubCategory getStockSubCategory() {
		return mStockSubCategory;
	}

	public void setStockSubCategory(PSubCategory stockSubCategory) {
		mStockSubCategory = stockSubCategory;
	}

	public int getStockSubCategoryIndex() {
		return mStockSubCategoryIndex;
	}

	public void setStockSubCategoryId(int stockSubCategoryIndex) {
		this.mStockSubCategoryIndex = stockSubCategoryIndex;
	}

	public HashMap<String, Task> getTasks() {
		return mTasksHashMap;
	}

	public void setTasks(HashMap<String, Task> tasksHashMap) {
		mTasksHashMap = tasksHashMap;
	}

	public Category getReturnCategory() {
		return mReturnCategory;
	}

	public void setReturnCategory(Category returnCategory) {
		mReturnCategory = returnCategory;
	}

	public int getReturnCategoryIndex() {
		return mReturnCategoryIndex;
	}

	public void setReturnCategoryIndex(int returnCategoryIndex) {
		this.mReturnCategoryIndex = returnCategoryIndex;
	}

	public PSubCategory getReturnSubCategory() {
		return mReturnSubCategory;
	}

	public void setReturnSubCategory(PSubCategory returnSubCategory) {
		mReturnSubCategory = returnSubCategory;
	}

	public int getReturnSubCategoryIndex() {
		return mReturnSubCategoryIndex;
	}

	public void setReturnSubCategoryIndex(int returnSubCategoryIndex) {
		this.mReturnSubCategoryIndex = returnSubCategoryIndex;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public LinkedHashMap<String, PPSkunit> getModifiedAssets() {
		return mModifiedAssets;
	}

	public void setModifiedAssets(LinkedHashMap<String, PPSkunit> modifiedAssets) {
		this.mModifiedAssets = modifiedAssets;
	}

	public String getWarehouseId() {
		return mWarehouseId == null ? "" : mWarehouseId;
	}

	/**
	 * Later calls change only mWarehouseId. The self warehouse keeps its first value unless
	 * setSelfWarehouseId replaces it.
	 */
	public void setWarehouseId(String warehouseId) {
		mWarehouseId = warehouseId;

		// there will be no self warehouse. So use this one as self warehouse
		if (mSelfWarehouseId == null)
			mSelfWarehouseId = warehouseId;
	}

	public String getWarehouseName() {
		return mWarehouseName;
	}

	public void setWarehouseName(String warehouseName) {
		mWarehouseName = warehouseName;
	}

	public Set<AssetExistingData> getAssetDataValues() {
		return mAssetDataValueHashMap;
	}

	public void setAssetDataValue(Set<AssetExistingData> assetDataValueHashMap) {
		this.mAssetDataValueHashMap = assetDataValueHashMap;
	}

	/**
	 * The set keeps insertion order and ignores an item equal to one already present. It is
	 * recreated if it was set to null.
	 */
	public void addAssetItem(AssetExistingData item) {
		if (mAssetDataValueHashMap == null) {
			mAssetDataValueHashMap = new LinkedHashSet<AssetExistingData>();
		}
		mAssetDataValueHashMap.add(item);
	}

	public AssetExistingData getSelectedAssetData() {
		return mSelectedAssetData;
	}

	public void setSelectedAssetData(AssetExistingData selectedAssetData) {
		this.mSelectedAssetData = selectedAssetData;
	}

	public DatePicker getAssetDatePicker() {
		return mAssetDatePicker;
	}

	public void setAssetDatePicker(DatePicker assetDatePicker) {
		this.mAssetDatePicker = assetDatePicker;
	}

	/**
	 * Returns the same map that setFocusedSkuNotEnteredValues replaces.
	 */
	public LinkedHashMap<String, Boolean> getFocusedSkuNotEnteredValues() {
		return mFocusedSkuEnteredValues;
	}

	public void setFocusedSkuNotEnteredValues(LinkedHashMap<String, Boolean> notEnteredValues) {
		this.mFocusedSkuEnteredValues = notEnteredValues;
	}

	public LinkedHashMap<String, Boolean> getnonFocusedSkuEnteredValues() {
		return mNonFocusedSkuEnteredValues;
	}

	public void setnonFocusedSkuEnteredValues(LinkedHashMap<String, Boolean> nonfocusedSkuEnteredValues) {
		this.mNonFocusedSkuEnteredValues = nonfocusedSkuEnteredValues;
	}

	public HashMap<String, List<String>> getSkuAndAppliedSchemes() {
		return mSkuAndAppliedSchemes;
	}

	public void setSkuAndAppliedSchemes(HashMap<String, List<String>> skuAndAppliedSchemes) {
		mSkuAndAppliedSchemes = skuAndAppliedSchemes;
	}

	public HashMap<String, SchemeDetails> getAppliedSchemes() {
		return mAppliedSchemes;
	}

	public void setAppliedSchemes(HashMap<String, SchemeDetails> appliedSchemes) {
		mAppliedSchemes = appliedSchemes;
	}

	public String getBeatJumpReason() {
		return mBeatJumpReason;
	}

	public void setBeatJumpReason(String beatId) {
		mBeatJumpReason = beatId;
	}

	public String getBeatJumpComment() {
		return mBeatJumpComment;
	}

	public void setBeatJumpComment(String beatJumpComment) {
		mBeatJumpComment = beatJumpComment;
	}

	public String getOfflineAddedOutletId() {
		return mOfflineAddedOutletId;
	}

	public void setOfflineAddedOutletId(String offlineAddedOutletId) {
		mOfflineAddedOutletId = offlineAddedOutletId;
	}

	public LinkedHashMap<String, RequestForDiscountData> getReqForDiscountEnteredValues() {
		return mReqForDiscountEnteredValues;
	}

	public void setReqForDiscountEnteredValues(LinkedHashMap<String, RequestForDiscountData> reqForDiscountEnteredValues) {
		this.mReqForDiscountEnteredValues = reqForDiscountEnteredValues;
	}

	public String getLastSelectedReqForDiscountType() {
		return mLastSelectedReqForDiscountType;
	}

	public void setLastSelectedReqForDiscountType(String reqForDiscountRequestType) {
		this.mLastSelectedReqForDiscountType = reqForDiscountRequestType;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public LinkedHashMap<String, String> getEnteredPriceForSKu() {
		return mEnteredPriceForSKu;
	}

	public void setEnteredPriceForSKu(LinkedHashMap<String, String> mEnteredPriceForSKu) {
		this.mEnteredPriceForSKu = mEnteredPriceForSKu;
	}

	public HashMap<String, AssetOutletData> getAssetAuditDataHashmap() {
		return mAssetAuditDataHashmap;
	}

	public void setAssetAuditDataHashmap(HashMap<String, AssetOutletData> mAssetAuditDataHashmap) {
		this.mAssetAuditDataHashmap = mAssetAuditDataHashmap;
	}

	public String getTaxno() {
		return taxno;
	}

	public void setTaxno(String taxno) {
		this.taxno = taxno;
	}

	public LinkedHashMap<String, String> getOutletCustomFields() {
		return mOutletCustomFields;
	}

	public void setOutletCustomFields(LinkedHashMap<String, String> customFieldsHashMap) {
		mOutletCustomFields = customFieldsHashMap;
	}

	/**
	 * Clears only the applied scheme map. Free products, free quantities and per-line scheme
	 * values stay until the next recalculation.
	 */
	public void removeSchemes() {
		mAppliedSchemes.clear();
	}

	/**
	 * Recalculates without re-running schemes and keeps the current sampling flag, so schemes
	 * already in mAppliedSchemes stay in force.
	 */
	public void calculateGrossAmount() {
		calculateGrossAmount(false, mSampling);
	}

	public void calculateGrossAmount(boolean calculateSchemes) {
		calculateGrossAmount(calculateSchemes, mSampling);
	}

	/**
	 * calculateTotalAmount must run first because the SKU-wise and category discounts read the
	 * line amounts it sets, and it needs mDiscountOnMrp reloaded just above. Sampling skips every
	 * discount and drops the applied schemes. Otherwise the company option decides which discounts
	 * and schemes run, with calculateSchemes asking the scheme model to apply schemes again.
	 */
	public void calculateGrossAmount(boolean calculateSchemes, boolean sampling) {
		mGrossAmountWithoutVariableDiscount = 0.0;
		mTotalAmount = 0;
		mTotalSchemeDiscount = 0.0;
		mTotalStraightDiscount = 0.0;
		mTotalCategoryDiscount = 0.0;
		mTotalSkuwiseDiscount = 0.0;
		mTotalFreeSkuDiscount = 0.0;
		mTotalMargin = 0.0;
		mTotalMrp = 0.0;
		mDiscountOnMrp = mApplicationModel.getGetCompanyInfoModel().isTransactioninmrp();
		// Stored so later calls without a sampling argument keep the same mode.
		mSampling = sampling;

		calculateTotalAmount();

		updateReturns();

		if (mSampling) {
			removeSchemes();
		} else {
			calculateDiscountAndScheme(calculateSchemes);
		}

		// What leaves the van: the sold products and the free ones; a SKU both sold and given
		// free counts both quantities.
		mFinalProductsAfterScheme.clear();
		mFinalProductsAfterScheme.putAll(mModifiedProducts);
		// Example: 10 sold and 2 free of the same SKU give an entry of 12. A SKU that is only free
		// gives 2, with a missing sold quantity parsed as zero.
		for (PPSkunit freeSku : mFreeProducts.values()) {
			PPSkunit soldAndFree = new PPSkunit();
			soldAndFree.setId(freeSku.getId());
			PPSkunit sold = mModifiedProducts.get(freeSku.getId());
			soldAndFree.setQuantity("" + (NumberUtils.parseDouble(freeSku.getQuantity())
					+ NumberUtils.parseDouble(sold != null ? sold.getQuantity() : null)));
			mFinalProductsAfterScheme.put(freeSku.getId(), soldAndFree);
		}

		// Runs after the discount steps because it subtracts the totals they leave.
		updateGrossAmount();

		updateReturnGrossAmount();
	}

	/**
	 * Option 1 applies one discount kind, 2 applies schemes only, and 3 applies both in the
	 * configured priority. Any other value applies nothing, leaving the gross at the plain total
	 * plus any variable discount still held.
	 */
	private void calculateDiscountAndScheme(boolean calculateSchemes) {
		String outletId = getOutletId();

		int disschOption = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().getDisschoption());
		int disschPriority = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().getDisschpriority());

		switch (disschOption) {
		case 1:
			applyDiscount(outletId);
			break;

		case 2:
			applySchemeDiscount(outletId, calculateSchemes);
			break;

		case 3:
			applyDiscountAndScheme(outletId, disschPriority, calculateSchemes);
			break;

		case 4:
			// Option 4 is option 3 with priority 2: straight discount first, then schemes.
			disschPriority = 2;
			applyDiscountAndScheme(outletId, disschPriority, calculateSchemes);
			break;
		}
	}

	/**
	 * Example: total 1000, scheme 50, straight 30, free SKUs 20 gives 940 before variable
	 * discount. A variable discount of 40 leaves 900; a warehouse percent of 10 takes 90 more for
	 * 810, and the effective percent is 90/1000*100 = 9. With mTotalAmount at 0 the effective
	 * percent is 0/0, which is NaN.
	 */
	private void updateGrossAmount() {
		double grossAmount = mTotalAmount - mTotalSchemeDiscount - mTotalStraightDiscount - mTotalCategoryDiscount - mTotalSkuwiseDiscount + mTotalFreeSkuDiscount;
		mGrossAmountWithoutVariableDiscount = grossAmount;

		grossAmount -= mTotalVariableDiscount;

		// A percent outside 0 to 100 is skipped, and the effective percent keeps its previous
		// value.
		if (mVariableDiscountPercent >= 0 && mVariableDiscountPercent <= 100) {
			double warehousewiseVariableDiscount = ((mVariableDiscountPercent * grossAmount) / 100);
			mEffectiveVariableDiscountPercent = ((warehousewiseVariableDiscount / mTotalAmount) * 100);
			grossAmount -= warehousewiseVariableDiscount;
		}

		setGrossAmount(grossAmount);
	}

	/**
	 * Total units are cases times units per case plus loose units. Example: 2 cases of 12 plus 3
	 * units is 27 units, which at price 5 adds 135. Lines with zero units add nothing.
	 */
	private void updateReturnGrossAmount() {
		Collection<PPSkunit> returnlist = getModifiedReturnSalesList();
		double totalAmtount = 0;
		for (PPSkunit item : returnlist) {
			item.getId();
			String units = item.getUnits();
			String cases = item.getCases();
			String unitpercase = item.getUnitspercase();
			double amt = 0.0;
			int totalUnit = NumberUtils.parseInt(cases) * NumberUtils.parseInt(unitpercase) + NumberUtils.parseInt(units);

			if (totalUnit != 0) {

				amt = NumberUtils.parseDouble(item.getPrice()) * totalUnit;

				totalAmtount = totalAmtount + amt;
			}

		}
		setGrossAmountReturns(totalAmtount);
	}

	/**
	 * Writes each line's amount, which the SKU-wise and category discounts read later. Lines with
	 * a nonzero discount under MRP pricing are valued at MRP, others at price. Total margin and
	 * total MRP both start from quantity times MRP, and margin also gets free-SKU MRP added later.
	 */
	private void calculateTotalAmount() {
		for (HashMap.Entry<String, PPSkunit> entry : mModifiedProducts.entrySet()) {
			PPSkunit item = entry.getValue();
			double tempAmount = 0.0;
			// Stamps the sampling flag on each line so the saved order carries it.
			if (mSampling) {
				item.setSampling("1");
			} else {
				item.setSampling("0");
			}

			if (isDiscountOnMrp(item.getDiscount())) {
				tempAmount = NumberUtils.parseDouble(item.getMrp()) * NumberUtils.parseDouble(item.getQuantity());
			} else {
				tempAmount = NumberUtils.parseDouble(item.getPrice()) * NumberUtils.parseDouble(item.getQuantity());
			}

			item.setAmount(tempAmount);

			mTotalAmount += tempAmount;

			double mrp = NumberUtils.parseDouble(item.getMrp()) * NumberUtils.parseDouble(item.getQuantity());

			mTotalMargin += mrp;
			mTotalMrp += mrp;
		}
	}

	private void updateReturns() {

		for (HashMap.Entry<String, PPSkunit> entry : mModifiedReturns.entrySet()) {
			PPSkunit item = entry.getValue();

			if (mSampling) {
				item.setSampling("1");
			} else {
				item.setSampling("0");
			}
		}
	}

	/**
	 * Applies only the first enabled kind, in this order: category, SKU-wise, variable, then
	 * straight.
	 */
	public void applyDiscount(String outletId) {
		boolean isVariableDiscount = mApplicationModel.getGetCompanyInfoModel().isVariableDiscount();
		boolean isCategoryDiscount = mApplicationModel.getGetCompanyInfoModel().isCategoryDiscount();
		boolean isSkuwiseDiscount = mApplicationModel.getGetCompanyInfoModel().isSkuwiseDiscount();

		if (isCategoryDiscount) {
			applyCategoryDiscount(outletId);
		} else if (isSkuwiseDiscount) {
			applySkuwiseDiscount(outletId);
		} else if (isVariableDiscount) {
			applyVariableDiscount(outletId);
		} else {
			applyStraightDiscount(outletId);
		}
	}

	/**
	 * Type 1 uses the typed amount as is. Otherwise it is a percent of total minus scheme discount
	 * plus free amount: 5 percent of 1000 - 50 + 20 is 48.5. When discounts run before schemes,
	 * the scheme and free totals are still zero at this point.
	 */
	private void applyVariableDiscount(String outletId) {
		if (mEnteredVariableDiscountType == 1) {
			mTotalVariableDiscount = mEnteredVariableDiscount;
		} else {
			mTotalVariableDiscount = (mEnteredVariableDiscount * (mTotalAmount-mTotalSchemeDiscount+mTotalFreeSkuDiscount)) / 100;
		}		
	}

	/**
	 * Sums one discount per line. Type 1 is quantity times the absolute value: 10 units at 2 gives
	 * 20. Other types take a percent of the line amount (5 percent of 500 gives 25), or of
	 * quantity times MRP when the line is priced on MRP. Returns false with nothing added for an
	 * empty order.
	 */
	private boolean applySkuwiseDiscount(String outletId) {
		mTotalSkuwiseDiscount = 0.0;
		double discount;

		if (mModifiedProducts.size() == 0)
			return false;

		for (PPSkunit skunit : mModifiedProducts.values()) {

			int discountType = skunit.getDiscountType();

			double discountPercent = NumberUtils.parseDouble(skunit.getDiscount());
			double discountAbsolute = NumberUtils.parseDouble(skunit.getDiscountAbsolute());
			double quantity = NumberUtils.parseDouble(skunit.getQuantity());
			double amount = skunit.getAmount();

			double mrp = NumberUtils.parseDouble(skunit.getMrp());

			if (isDiscountOnMrp(skunit.getDiscount())) {
				if (discountType == 1) {
					discount = quantity * discountAbsolute;
				} else {
					discount = quantity * mrp * discountPercent / 100;
				}
			} else {
				if (discountType == 1) {
					discount = quantity * discountAbsolute;
				} else {
					discount = amount * discountPercent / 100;
				}
			}
			mTotalSkuwiseDiscount += discount;
		}
		return true;
	}

	/**
	 * Two passes. The first sums line amounts per category and takes the discount type and value
	 * from the last line of each category in map order. The second walks the catalog categories
	 * and applies a discount only where the category quantity total is above zero. Type 1 is per
	 * unit (2 on 15 units gives 30); otherwise it is a percent of the category amount (5 percent
	 * of 600 gives 30).
	 */
	private boolean applyCategoryDiscount(String outletId) {
		mTotalCategoryDiscount = 0.0;

		List<Category> categories = mApplicationModel.getProductInfoApiModel().getProductInfo().getCategories();

		// Without catalog categories nothing is cleared or added, and the category total stays 0.
		if (categories == null)
			return false;

		clearAllCategoryAmount();
		// Calculate category wise amount
		for (PPSkunit skunit : mModifiedProducts.values()) {
			String categoryId = skunit.getCategoryId();
			if (categoryId != null) {
				float categoryAmount = 0;
				float categoryOriginalAmount = 0;
				CategoryAmount categoryAmountVal = getCategoryAmountHashMap().get(categoryId);
				if (categoryAmountVal != null) {
					categoryAmount = NumberUtils.parseFloat(categoryAmountVal.getAmount());
					categoryOriginalAmount = NumberUtils.parseFloat(categoryAmountVal.getOriginalAmount());
				} else {
					categoryAmountVal = new CategoryAmount();
					categoryAmountVal.setCategoryId(categoryId);
				}
				categoryAmount += skunit.getAmount();
				categoryAmountVal.setAmount(categoryAmount + "");
				categoryAmountVal.setOriginalAmount(categoryOriginalAmount + "");
				categoryAmountVal.setDiscountType(skunit.getDiscountType());
				if (skunit.getDiscountType() == 1)
					categoryAmountVal.setDiscount(skunit.getDiscountAbsolute());
				else
					categoryAmountVal.setDiscount(skunit.getDiscount());
				mCategoryAmount.put(categoryId, categoryAmountVal);
			}
		}

		for (Category category : categories) {
			String categoryId = category.getCategory().getId();
			String name = category.getCategory().getName();

			CategoryAmount categoryAmount = getCategoryAmountHashMap().get(categoryId);

			String totalCategoryQuantityStr = getTotal(categoryId);

			float totalCategoryQuantity = NumberUtils.parseFloat(totalCategoryQuantityStr);

			Logg.d("VisitData", "Category, Total: " + name + ", " + totalCategoryQuantityStr);

			// A category with amounts but no quantity subtotal from setTotal gets no discount.
			// setTotal must have been called for the category first.
			if (totalCategoryQuantity > 0 && categoryAmount != null) {
				categoryAmount.setName(name);
				mCategoryAmount.put(categoryId, categoryAmount);

				float discountVal = NumberUtils.parseFloat(categoryAmount.getDiscount());
				float totalCategoryAmount = NumberUtils.parseFloat(getAmount(categoryId));

				float categoryDiscount;
				if (categoryAmount.getDiscountType() == 1)
					categoryDiscount = discountVal * totalCategoryQuantity;
				else
					categoryDiscount = (totalCategoryAmount * discountVal) / 100;
				BigDecimal categoryDiscountVal = new BigDecimal(categoryDiscount);
				categoryDiscountVal.setScale(2, BigDecimal.ROUND_HALF_UP);
				mTotalCategoryDiscount += categoryDiscount;
			}
		}
		return true;
	}

	/**
	 * Uses the outlet discount for each SKU as a percent of price times quantity: 5 percent at
	 * price 20 on 10 units is 10. Lines with zero quantity, or that canApplyDiscount rejects, are
	 * skipped. Returns false without changes when the outlet has no discounts.
	 */
	private boolean applyStraightDiscount(String outletId) {

		String skunitId;
		double tempUnit;
		String sDiscountt;
		double discountValue;
		double discountPercent;

		int count = mApplicationModel.getGetAllDiscountsModel().getDiscountCountforOutlet(outletId);
		if (count == 0)
			return false;

		for (HashMap.Entry<String, PPSkunit> entry : mModifiedProducts.entrySet()) {
			PPSkunit item = entry.getValue();

			skunitId = item.getId();
			tempUnit = NumberUtils.parseDouble(item.getQuantity());

			if (tempUnit != 0) {
				// canApplyDiscount reads mDisschOption, which stays 0 until
				// setSchemeDiscountVisibility runs. With 0 no branch matches and no straight
				// discount is applied.
				if (canApplyDiscount(skunitId)) {
					sDiscountt = mApplicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId, skunitId);
					discountValue = NumberUtils.parseDouble(sDiscountt);

					if (item.getPrice() != null && !item.getPrice().equalsIgnoreCase("")) {
						discountValue = ((discountValue / 100) * Double.parseDouble(item.getPrice())) * tempUnit;
					}
					mTotalStraightDiscount += discountValue;

					discountPercent = NumberUtils.parseDouble(sDiscountt);
					// Writes the percent onto the line, where isDiscountOnMrp, the display
					// discount line and the SKU-wise path later read it.
					item.setDiscount("" + discountPercent);

				}
			}
		}
		return true;
	}

	/**
	 * Priority 0 runs discounts before schemes and priority 1 runs schemes first. This matters for
	 * the variable discount, whose base includes the scheme total. Priorities 2 and 3 use only the
	 * straight discount and then schemes, and any other value applies neither.
	 */
	private void applyDiscountAndScheme(String outletId, int disschPriority, boolean calculateSchemes) {
		switch (disschPriority) {
		case 0:
			applyDiscount(outletId);
			applySchemeDiscount(outletId, calculateSchemes);
			break;
		case 1:
			applySchemeDiscount(outletId, calculateSchemes);
			applyDiscount(outletId);
			break;
		case 2:
		case 3:
			applyStraightDiscount(outletId);
			applySchemeDiscount(outletId, calculateSchemes);
			break;

		}
	}

	/**
	 * Outlet schemes win over area schemes when both exist. Only when calculateSchemes is true are
	 * the applied schemes cleared and asked for again. Otherwise the current mAppliedSchemes are
	 * priced as they stand. Returns false with nothing applied when neither level has schemes.
	 */
	private boolean applySchemeDiscount(String outletId, boolean calculateSchemes) {
		String areaId = mAreaIdForScheme;
		if (areaId == null || areaId.equalsIgnoreCase(""))
			areaId = getArea_id();

		boolean isSchemeApplicableForOutlet = isSchemeApplied(areaId);
		boolean isOutletSchemeApplicable = isOutletSchemeApplied(outletId);

		if (!isSchemeApplicableForOutlet && !isOutletSchemeApplicable)
			return false;
		if (isOutletSchemeApplicable) {
			if (calculateSchemes) {
				removeSchemes();
				mApplicationModel.getGetSchemesApiModel().applySchemes("Outlet");
			}
		} else {
			if (calculateSchemes) {
				removeSchemes();
				mApplicationModel.getGetSchemesApiModel().applySchemes("Area");
			}
		}
		applySchemeDiscountIfAvailable(outletId);
		return true;
	}

	/**
	 * First clears every line's scheme value so lines no longer under a cash scheme lose it. Each
	 * cash scheme adds its saving to the scheme total and spreads it evenly over the positive
	 * quantity of its SKUs, or over cases when the scheme counts by unit case. Example: saving 60
	 * over lines of 10 and 20 units is 2 per unit; with 10 units per case it is 20 per case. If no
	 * listed SKU has a positive quantity, the divisions give Infinity or NaN.
	 */
	private void applySchemeDiscountIfAvailable(String outletId) {
		for (PPSkunit item : mModifiedProducts.values()) {
			item.setSchemeAbsolute(null);
		}
		for (SchemeDetails schemeDetail : mAppliedSchemes.values()) {
			if (schemeDetail.mSaveRupees > 0) {
				mTotalSchemeDiscount += schemeDetail.mSaveRupees;
				double totalQuantity = 0;
				double totalPrice = 0;
				double quantity;
				double unitcase;
				PPSkunit skunit;
				List<PPSkunit> skunits = new ArrayList<PPSkunit>();
				for (String skunitId : schemeDetail.mForSkuIdList) {
					skunit = mModifiedProducts.get(skunitId);
					if (skunit != null) {
						quantity = NumberUtils.parseDouble(skunit.getQuantity());
						if (quantity > 0) {
							unitcase = NumberUtils.parseDouble(skunit.getUnitcase());
							if (NumberUtils.parseDouble(schemeDetail.mScheme.getUnitcasecalculation()) > 0) {
								totalQuantity += quantity / unitcase;
							} else {
								totalQuantity += quantity;
							}
							totalPrice += NumberUtils.parseDouble(skunit.getPrice()) * quantity;
							skunits.add(skunit);
						}
					}
				}

				double schemeDiscountAbsolute = schemeDetail.mSaveRupees / totalQuantity;
				// Saving as a percent of price times quantity for the scheme's lines: 60 on 1200
				// is 5. The display shows it for non-absolute cash schemes.
				schemeDetail.mSaveRupeesPercent = (schemeDetail.mSaveRupees / totalPrice) * 100;
				schemeDetail.mTotalPrice = totalPrice;

				for (PPSkunit skunit1 : skunits) {
					skunit1.setSchemeAbsolute("" + schemeDiscountAbsolute);
				}
			}
		}

		// Free SKU amounts are added back in updateGrossAmount, and their MRP value raises the
		// total margin.
		for (PPSkunit freeSku : mFreeProducts.values()) {
			mTotalFreeSkuDiscount += freeSku.getAmount();
			mTotalMargin += NumberUtils.parseDouble(freeSku.getQuantity()) * NumberUtils.parseDouble(freeSku.getMrp());
		}
	}

	/**
	 * Removes the scheme by id, takes each of its free quantities off the matching free products,
	 * and recalculates without re-running schemes so the removal stays. A null scheme still
	 * triggers the recalculation.
	 */
	public void removeScheme(SchemeDetails schemeDetail) {
		if (schemeDetail != null) {
			mAppliedSchemes.remove(schemeDetail.mSchemeId);

			for (FreeSkuList freeSkuList : schemeDetail.mFreeSkus) {
				for (Map.Entry<String, SchemeFreeSkuDetails> entry : freeSkuList.mFreeSkus.entrySet()) {
					recalculateFreeSkuQuantity(entry.getKey(), entry.getValue());
				}
			}
		}
		calculateGrossAmount();
	}

	/**
	 * Example: 5 free with this scheme giving 3 leaves 2. If the scheme gave all 5, the free
	 * product is removed. Entries with no free quantity, or SKUs not in the free map, are left
	 * alone.
	 */
	private void recalculateFreeSkuQuantity(String skuId, SchemeFreeSkuDetails schemeFreeSku) {

		PPSkunit freeSkunit = mFreeProducts.get(skuId);
		if (freeSkunit != null && schemeFreeSku.mFreeQuantity > 0) {
			double freeSkuQuantity = NumberUtils.parseDouble(freeSkunit.getQuantity());
			double newFreeQuantity = freeSkuQuantity - schemeFreeSku.mFreeQuantity;
			if (newFreeQuantity == 0) {
				mFreeProducts.remove(freeSkunit.getId());
			} else {
				freeSkunit.setQuantity("" + newFreeQuantity);
			}
		}
	}

	/*
	 * Rebuilds the display line list from the current order items, the
	 * applied schemes (with their free skus and cash entries) and the
	 * discounts.
	 */
	public void populateSkusForDisplay() {
		// First pass copies every order line into a working map with cases and units split: 27
		// units at 12 per case is 2 cases and 3 units. The originals are not changed. Scheme SKUs
		// are later taken out of this map so they are listed only under their scheme.
		PPSkunit freeSkuItem;
		PPSkunit productItem;
		double units;
		double cases;
		double amount;
		PPSkunit skunit;
		double freeQuantity;

		// Per-unit value from company settings, used as the amount of each free display line.
		float freeSkuPrice = NumberUtils.parseFloat(mApplicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice());

		mDisplayProductItems = new ArrayList<PPSkunit>();

		// We need to make a copy of productsHashmap
		LinkedHashMap<String, PPSkunit> productsHashMap = new LinkedHashMap<String, PPSkunit>();
		mGrossUnits = 0.0;
		mGrossCases = 0.0;
		mGrossActualUnits = 0.0;
		double unitsPercase;
		double quantity;

		for (HashMap.Entry<String, PPSkunit> entry : mModifiedProducts.entrySet()) {
			productItem = new PPSkunit();

			productItem.setName(entry.getValue().getName());// set name
			productItem.setId(entry.getValue().getId());
			productItem.setQuantity(entry.getValue().getQuantity());
			productItem.setPrice(entry.getValue().getPrice());
			productItem.setDiscount(entry.getValue().getDiscount());

			productItem.setDiscountAbsolute(entry.getValue().getDiscountAbsolute());
			productItem.setDiscountType(entry.getValue().getDiscountType());
			productItem.setAvailableinventory(entry.getValue().getAvailableinventory());

			productItem.setTransactionInMrp(entry.getValue().getTransactionInMrp());
			if (mSampling) {
				productItem.setSampling("1");
			} else {
				productItem.setSampling("0");
			}
			unitsPercase = NumberUtils.parseDouble(entry.getValue().getUnitspercase());
			quantity = NumberUtils.parseDouble(entry.getValue().getQuantity());

			// Cases are whole cases only. The gross counters below add up only when units per case
			// is above zero.
			cases = (int) (quantity / unitsPercase);
			units = quantity % unitsPercase;

			if (isDiscountOnMrp(entry.getValue().getDiscount())) {
				amount = quantity * NumberUtils.parseDouble(entry.getValue().getMrp());
			} else {
				amount = quantity * NumberUtils.parseDouble(entry.getValue().getPrice());
			}

			// Decimal mode keeps the fractional quantity and rounds units to two places. Otherwise
			// cases, units and quantity are cut to whole numbers.
			if (mApplicationModel.getGetCompanyInfoModel().isQuantityInDecimal()) {
				productItem.setCases(cases + "");
				productItem.setUnits(NumberUtils.roundOff(units, 2));
				productItem.setQuantity(quantity + "");
			} else {
				productItem.setCases((int) cases + "");
				productItem.setUnits((int) units + "");
				productItem.setQuantity((int) quantity + "");
			}
			productItem.setUnitspercase(unitsPercase + "");
			productItem.setAmount(amount);
			productItem.setMrp(entry.getValue().getMrp());
			productsHashMap.put(entry.getKey(), productItem);

			if (unitsPercase > 0) {
				mGrossUnits = mGrossUnits + quantity % unitsPercase;
				mGrossCases = mGrossCases + (int) (quantity / unitsPercase);
			}

			mGrossActualUnits = mGrossActualUnits + quantity;
		}

		// Apply schemes, if any
		for (SchemeDetails schemeDetail : mAppliedSchemes.values()) {
			for (String forSkuId : schemeDetail.mForSkuIdList) {
				PPSkunit modifiedSkunit = mModifiedProducts.get(forSkuId);
				if (modifiedSkunit != null) {
					PPSkunit displayProduct;
					double newQuantity;
					productItem = new PPSkunit();

					productItem.setName(modifiedSkunit.getName());// set name
					productItem.setId(modifiedSkunit.getId());
					productItem.setQuantity(modifiedSkunit.getQuantity());
					productItem.setDiscount(modifiedSkunit.getDiscount());

					productItem.setDiscountAbsolute(modifiedSkunit.getDiscountAbsolute());
					productItem.setDiscountType(modifiedSkunit.getDiscountType());
					productItem.setAvailableinventory(modifiedSkunit.getAvailableinventory());
					if (mSampling) {
						productItem.setSampling("1");
					} else {
						productItem.setSampling("0");
					}
					quantity = NumberUtils.parseDouble(productItem.getQuantity());
					unitsPercase = NumberUtils.parseDouble(modifiedSkunit.getUnitspercase());
					cases = (int) (quantity / unitsPercase);
					units = quantity % unitsPercase;
					if (isDiscountOnMrp(modifiedSkunit.getDiscount())) {
						amount = quantity * NumberUtils.parseDouble(modifiedSkunit.getMrp());
					} else {
						amount = quantity * NumberUtils.parseDouble(modifiedSkunit.getPrice());
					}
					productItem.setCases("" + cases);
					productItem.setUnits("" + units);
					productItem.setUnitspercase("" + unitsPercase);
					productItem.setAmount(amount);
					productItem.setMrp(modifiedSkunit.getMrp());
					productItem.setPrice(modifiedSkunit.getPrice());

					if (mApplicationModel.getGetCompanyInfoModel().isQuantityInDecimal()) {
						productItem.setCases("" + cases);
						productItem.setUnits(NumberUtils.roundOff(units, 2));
						productItem.setQuantity("" + quantity);
					} else {
						productItem.setCases("" + (int) cases);
						productItem.setUnits("" + (int) units);
						productItem.setQuantity("" + (int) quantity);
					}

					mDisplayProductItems.add(productItem);

					// Deduct product quantity from products hashmap
					displayProduct = productsHashMap.get(forSkuId);
					if (displayProduct != null) {
						// Both quantities come from the same order line, so the difference is
						// normally zero or less and the SKU leaves the remaining list. A positive
						// difference keeps only that rest.
						newQuantity = NumberUtils.parseDouble(productItem.getQuantity()) - NumberUtils.parseDouble(displayProduct.getQuantity());
						if (newQuantity <= 0) {
							productsHashMap.remove(displayProduct.getId());
						} else {
							displayProduct.setQuantity("" + newQuantity);
							productsHashMap.put(displayProduct.getId(), displayProduct);
						}
					}

					// Add discount line if discount was applied
					if (!mApplicationModel.getGetCompanyInfoModel().isCategoryDiscount()) {
						PPSkunit displayItem = getSkuDiscountDisplayLine(productItem);
						if (displayItem != null) {
							mDisplayProductItems.add(displayItem);
						}
					}
				}
			}

			// One line per free SKU with a positive quantity. The quantity is cut to a whole
			// number before formatting, and free units also go into the gross counters.
			if (schemeDetail.mFreeSkus != null) {
				for (FreeSkuList freeSkuList : schemeDetail.mFreeSkus) {
					for (Map.Entry<String, SchemeFreeSkuDetails> freeSkuEntry : freeSkuList.mFreeSkus.entrySet()) {
						if (freeSkuEntry.getValue().mFreeQuantity > 0) {
							freeQuantity = freeSkuEntry.getValue().mFreeQuantity;

							skunit = mApplicationModel.getProductInfoApiModel().getProductInfo().getSkunit(freeSkuEntry.getKey());
							freeSkuItem = new PPSkunit();
							freeSkuItem.setId(skunit.getId());
							freeSkuItem.setName(skunit.getName());
							freeSkuItem.setQuantity((int) freeQuantity + "");

							freeSkuItem.setAvailableinventory(skunit.getAvailableinventory());
							if (mSampling) {
								freeSkuItem.setSampling("1");
							} else {
								freeSkuItem.setSampling("0");
							}
							quantity = NumberUtils.parseDouble(freeSkuItem.getQuantity());
							unitsPercase = NumberUtils.parseDouble(skunit.getUnitspercase());
							cases = (int) (quantity / unitsPercase);
							units = quantity % unitsPercase;
							freeSkuItem.setCases(cases + "");
							freeSkuItem.setUnits(units + "");
							freeSkuItem.setUnitspercase(unitsPercase + "");
							// For Free sku units and cases should be reset
							// based on company settings
							if (mApplicationModel.getGetCompanyInfoModel().isQuantityInDecimal()) {
								freeSkuItem.setCases(cases + "");
								freeSkuItem.setUnits(NumberUtils.roundOff(units, 2));
								freeSkuItem.setQuantity(quantity + "");
							} else {
								freeSkuItem.setCases((int) cases + "");
								freeSkuItem.setUnits((int) units + "");
								freeSkuItem.setQuantity((int) quantity + "");
							}
							freeSkuItem.setAmount(((float) freeQuantity) * freeSkuPrice);
							mDisplayProductItems.add(freeSkuItem);

							if (unitsPercase > 0) {
								mGrossUnits = mGrossUnits + ((int) (quantity % unitsPercase));
								mGrossCases = mGrossCases + ((int) (quantity / unitsPercase));
							}
							mGrossActualUnits = mGrossActualUnits + quantity;
						}
					}
				}
			}

			// Cash line with no name and id "0" and a negative amount: the rupee saving when the
			// cash type is 1, else the saving percent marked with "%". Its discount field is the
			// saving as a percent of the scheme SKU amount, so 60 on 1200 shows 5.
			if (schemeDetail.mSaveRupees > 0) {
				// Create Cash debited entry
				productItem = new PPSkunit();
				productItem.setName("");// set name
				productItem.setId(0 + "");

				// Add Cash debited entry
				if (schemeDetail.mCashDiscountType == 1) {
					productItem.setAmount(-1 * ((float) schemeDetail.mSaveRupees));
					productItem.setPercent("");
				} else {
					productItem.setAmount(-1 * ((float) schemeDetail.mSaveRupeesPercent));
					productItem.setPercent("%");
				}

				productItem.setCases("");
				productItem.setUnits("");
				productItem.setQuantity("");
				double schemeDiscountPercent = (schemeDetail.mSaveRupees / schemeDetail.mForSkusAmount) * 100;
				productItem.setDiscount(NumberUtils.roundOff(schemeDiscountPercent));

				mDisplayProductItems.add(productItem);
			}
		}

		// Now add remaining non-free, non-scheme skus to list
		if (mApplicationModel.getGetCompanyInfoModel().isCategoryDiscount()) {
			addCategoryDiscountDisplayLines();
		}

		// Remaining non-scheme SKUs, each followed by its own discount line when that discount is
		// above zero and category mode is off.
		for (HashMap.Entry<String, PPSkunit> entry : productsHashMap.entrySet()) {
			entry.getValue().calculateAmount();
			mDisplayProductItems.add(entry.getValue());

			if (!mApplicationModel.getGetCompanyInfoModel().isCategoryDiscount()) {
				// Add discount line if discount was applied
				PPSkunit displayItem = getSkuDiscountDisplayLine(entry.getValue());
				if (displayItem != null) {
					mDisplayProductItems.add(displayItem);
				}
			}
		}
	}

	/**
	 * Uses only the line's percent field: 10 units at price 20 with 5 percent give 10, shown as
	 * -10. MRP replaces price for MRP-priced lines. Returns null when the value is zero or below.
	 */
	private PPSkunit getSkuDiscountDisplayLine(PPSkunit skunit) {
		double discountValue;
		double discountPercent = NumberUtils.parseDouble(skunit.getDiscount());
		if (isDiscountOnMrp(skunit.getDiscount())) {
			discountValue = NumberUtils.parseDouble(skunit.getQuantity()) * discountPercent * (NumberUtils.parseDouble(skunit.getMrp())) / 100.0;
		} else {
			discountValue = NumberUtils.parseDouble(skunit.getQuantity()) * discountPercent * NumberUtils.parseDouble(skunit.getPrice()) / 100.0;
		}

		PPSkunit productItem = null;
		if (discountValue > 0) {
			productItem = new PPSkunit();
			productItem.setName("SKU Discount");// set name
			productItem.setId(0 + "");
			productItem.setAmount(-1 * ((float) discountValue));
			productItem.setCases("");
			productItem.setUnits("");
			productItem.setQuantity("");
		}
		return productItem;
	}

	/**
	 * Works out the same per-category discount as applyCategoryDiscount, in double precision, and
	 * adds a negative line named after the category. The quantity string is formatted only for the
	 * log.
	 */
	private void addCategoryDiscountDisplayLines() {
		for (HashMap.Entry<String, CategoryAmount> categoryAmountEntry : getCategoryAmountHashMap().entrySet()) {
			String categoryId = categoryAmountEntry.getKey();
			String name = categoryAmountEntry.getValue().getName();
			CategoryAmount categoryAmount = categoryAmountEntry.getValue();

			String totalCategoryQuantityStr = getTotal(categoryId);

			double totalCategoryQuantity = NumberUtils.parseDouble(totalCategoryQuantityStr);

			if (mApplicationModel.getGetCompanyInfoModel().isQuantityInDecimal())
				totalCategoryQuantityStr = NumberUtils.roundOff(totalCategoryQuantity, 2) + "";
			else
				totalCategoryQuantityStr = (int) totalCategoryQuantity + "";

			Logg.d("NewVisit", "Category, Total: " + name + ", " + totalCategoryQuantityStr);

			if (totalCategoryQuantity > 0 && categoryAmount != null) {
				double discountVal = NumberUtils.parseDouble(categoryAmount.getDiscount());
				double totalCategoryAmount = NumberUtils.parseDouble(getAmount(categoryId));

				double categoryDiscount;
				if (categoryAmount.getDiscountType() == 1)
					categoryDiscount = discountVal * totalCategoryQuantity;
				else
					categoryDiscount = (totalCategoryAmount * discountVal) / 100;

				PPSkunit skunit = new PPSkunit();
				skunit.setQuantity("");
				skunit.setUnits("");
				skunit.setCases("");

				skunit.setName(name + " discount");

				skunit.setAmount(-1 * categoryDiscount);

				mDisplayProductItems.add(skunit);
			}
		}
	}

	public double getTotalMrp() {
		return mTotalMrp;
	}

	public double getTotalMargin() {
		return mTotalMargin;
	}

	public List<PPSkunit> getDisplayProductItems() {
		return mDisplayProductItems;
	}

	public void setDisplayProductItems(List<PPSkunit> displayProductItems) {
		mDisplayProductItems = displayProductItems;
	}

	public double getGrossActualUnits() {
		return mGrossActualUnits;
	}

	public void setGrossActualUnits(double grossActualUnits) {
		this.mGrossActualUnits = grossActualUnits;
	}

	public double getGrossUnits() {
		return mGrossUnits;
	}

	public void setGrossUnits(double grossUnits) {
		this.mGrossUnits = grossUnits;
	}

	public double getGrossCases() {
		return mGrossCases;
	}

	public void setGrossCases(double grossCases) {
		this.mGrossCases = grossCases;
	}

	public ClaimList getMyTodayClaimList() {
		return mMyTodayClaimList;
	}

	public void setMyTodayClaimList(ClaimList mMyTodayClaimList) {
		this.mMyTodayClaimList = mMyTodayClaimList;
	}

	public String getOrderRejectReason() {
		return mOrderRejectReason;
	}

	public void setOrderRejectReason(String orderRejectReason) {
		mOrderRejectReason = orderRejectReason;
	}

	/**
	 * Call this before pricing: it loads the discount option and priority read by optionToApply
	 * and straight discounts, picks the scheme area id, and decides scheme availability. Schemes
	 * count as available only when the company applies schemes, the area or outlet has schemes,
	 * and the outlet enrollment workflow value is zero or less. It then clears every visibility
	 * flag and lets setVisibility set them again.
	 */
	public void setSchemeDiscountVisibility() {
		mSchemesAvailable = false;
		mStraightDiscountCount = mApplicationModel.getGetAllDiscountsModel().getDiscountCountforOutlet(outletId);

		int variableDiscount = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().getapplyvariablediscount());

		mDisschOption = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().getDisschoption());
		mDisschPriority = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().getDisschpriority());

		// Schemes are looked up by the self warehouse id first, falling back to the outlet's own
		// area id.
		String areaId = mApplicationModel.getGetSchemesApiModel().getSchemeHolderIdAreaIdHashmap().get(mSelfWarehouseId);
		if (areaId != null)
			mAreaIdForScheme = areaId;
		else
			mAreaIdForScheme = this.area_id;

		mSchemesAvailable = (mApplicationModel.getGetCompanyInfoModel().isAppySchemeSet() && isSchemeApplied(mAreaIdForScheme) && (mApplicationModel
				.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOutletenrollment() <= 0))
				|| (mApplicationModel.getGetCompanyInfoModel().isAppySchemeSet() && isOutletSchemeApplied(outletId) && (mApplicationModel.getGetUserInfoModel()
						.getJsonUserInfo().getUser().getWorkflow().getOutletenrollment() <= 0));

		mVariableDiscount = (variableDiscount == 1);

		mStraightDiscountVisible = false;
		mSchemesVisible = false;
		mSchemesVisibleInOrderSaleScreen = false;
		mVariableDiscount = false;
		mVariableDiscountCategoryOrSkuWise = false;
		mDiscountPreferred = false;
		mSchemesPreferred = false;

		setVisibility(mDisschOption, mDisschPriority);
	}

	/**
	 * Option 1 shows straight discounts only and option 2 shows schemes only when available.
	 * Option 3 shows both, and priority 2 or 3 also marks discounts or schemes as preferred for
	 * optionToApply. Other options leave everything hidden.
	 */
	private void setVisibility(int disschOption, int disschPriority) {
		// option 4 is handled as option 3 with priority 2
		if (disschOption == 4) {
			disschOption = 3;
			disschPriority = 2;
		}

		switch (disschOption) {
		case 1:
			setStraightDiscountVisibility();
			break;

		case 2:
			if (mSchemesAvailable) {
				mSchemesVisible = true;
				mSchemesVisibleInOrderSaleScreen = true;
			}
			break;

		case 3:
			if (disschPriority == 0 || disschPriority == 1) {
				if (mSchemesAvailable) {
					mSchemesVisible = true;
					mSchemesVisibleInOrderSaleScreen = true;
				}

				setStraightDiscountVisibility();
			} else if (disschPriority == 2) {
				mDiscountPreferred = true;
				setStraightDiscountVisibility();

				if (mSchemesAvailable) {
					mSchemesVisible = true;
					mSchemesVisibleInOrderSaleScreen = true;
				}

			} else if (disschPriority == 3) {
				mSchemesPreferred = true;
				setStraightDiscountVisibility();
				if (mSchemesAvailable) {
					mSchemesVisible = true;
					mSchemesVisibleInOrderSaleScreen = true;
				}
			}

			break;
		}
	}

	/**
	 * Visible only when the outlet has straight discounts and the company shows discount
	 * communication. The category or SKU-wise flag is set only when discounts exist. Returns the
	 * final visibility.
	 */
	private boolean setStraightDiscountVisibility() {
		if (mStraightDiscountCount > 0) {
			mStraightDiscountVisible = true;
			if (mApplicationModel.getGetCompanyInfoModel().isSkuwiseDiscount() || mApplicationModel.getGetCompanyInfoModel().isCategoryDiscount()) {
				mVariableDiscountCategoryOrSkuWise = true;
			}
		} else {
			mStraightDiscountVisible = false;
		}

		if (!mApplicationModel.getGetCompanyInfoModel().isShowDiscountCommunication()) {
			mStraightDiscountVisible = false;
		}

		return mStraightDiscountVisible;
	}

	public boolean isStraightDiscountVisible() {
		return mStraightDiscountVisible;
	}

	/**
	 * The company setting still wins: with discount communication off, the flag ends false
	 * whatever was passed.
	 */
	public void setStraightDiscountVisible(boolean straightDiscountVisible) {
		mStraightDiscountVisible = straightDiscountVisible;

		if (!mApplicationModel.getGetCompanyInfoModel().isShowDiscountCommunication()) {
			mStraightDiscountVisible = false;
		}
	}

	public boolean isVariableDiscount() {
		return mVariableDiscount;
	}

	public void setVariableDiscount(boolean variableDiscount) {
		mVariableDiscount = variableDiscount;
	}

	/**
	 * Stores the typed variable discount (type 1 an amount, else a percent) and recalculates at
	 * once, keeping schemes as applied.
	 */
	public void setVariableDiscount(int discountType, double discount) {
		mEnteredVariableDiscountType = discountType;
		mEnteredVariableDiscount = discount;
		calculateGrossAmount();
	}

	public boolean isVariableDiscountCategoryOrSkuWise() {
		return mVariableDiscountCategoryOrSkuWise;
	}

	/**
	 * Turning this on also asks for straight discount visibility, which the company setting can
	 * still refuse. Turning it off leaves visibility as it was.
	 */
	public void setVariableDiscountCategoryOrSkuWise(boolean variableDiscountCategoryOrSkuWise) {
		mVariableDiscountCategoryOrSkuWise = variableDiscountCategoryOrSkuWise;
		if (mVariableDiscountCategoryOrSkuWise)
			setStraightDiscountVisible(true);
	}

	public boolean isSchemesVisible() {
		return mSchemesVisible;
	}

	private void setSchemesVisible(boolean schemesVisible) {
		mSchemesVisible = schemesVisible;
	}

	public boolean isSchemesVisibleInOrderSaleScreen() {
		return mSchemesVisibleInOrderSaleScreen;
	}

	private void setSchemesVisibleInOrderSaleScreen(boolean schemesVisibleInOrderSaleScreen) {
		mSchemesVisibleInOrderSaleScreen = schemesVisibleInOrderSaleScreen;
	}

	public boolean isDiscountPreferred() {
		return mDiscountPreferred;
	}

	public void setDiscountPreferred(boolean discountPreferred) {
		mDiscountPreferred = discountPreferred;
	}

	public boolean isSchemesPreferred() {
		return mSchemesPreferred;
	}

	public void setSchemesPreferred(boolean schemesPreferred) {
		mSchemesPreferred = schemesPreferred;
	}

	/**
	 * Loaded by setSchemeDiscountVisibility. optionToApply rewrites option 4 in these fields to
	 * option 3 with priority 2, and the change lasts.
	 */
	private int mDisschOption;
	private int mDisschPriority;

	// Returns a bit set: 1 = apply discount, 2 = apply scheme
	public int optionToApply(String skuId) {
		// option 4 is handled as option 3 with priority 2
		if (mDisschOption == 4) {
			mDisschOption = 3;
			mDisschPriority = 2;
		}

		double discount;
		List<PSchemes> applicableSchemes;

		int optionToApply = 0;

		// Option 1 needs a discount above zero, while option 3 accepts any nonzero value.
		if (mDisschOption == 1) {
			discount = NumberUtils.parseDouble(mApplicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId, skuId));
			if (discount > 0)
				optionToApply |= 1;
		} else if (mDisschOption == 2) {
			applicableSchemes = mApplicationModel.getGetSchemesApiModel().getApplicableSchemes(outletId, skuId);
			if (applicableSchemes.size() > 0)
				optionToApply |= 2;
		} else if (mDisschOption == 3) {
			applicableSchemes = mApplicationModel.getGetSchemesApiModel().getApplicableSchemes(outletId, skuId);
			discount = NumberUtils.parseDouble(mApplicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId, skuId));

			if (mDisschPriority == 0 || mDisschPriority == 1) {
				if (applicableSchemes.size() > 0) {
					optionToApply |= 2;
				}
				if (discount != 0) {
					optionToApply |= 1;
				}
			} else if (mSchemesPreferred) {
				if (applicableSchemes.size() > 0) {
					optionToApply |= 2;
				} else {
					if (discount != 0) {
						optionToApply |= 1;
					}
				}
			} else if (mDiscountPreferred) {
				if (discount != 0) {
					optionToApply |= 1;
				} else {
					if (applicableSchemes.size() > 0) {
						optionToApply |= 2;
					}
				}
			}
		}
		return optionToApply;
	}

	/**
	 * True when bit 1 is set, so it follows the option, priority and preference flags described
	 * above.
	 */
	public boolean canApplyDiscount(String skuId) {
		return (optionToApply(skuId) & 1) > 0;
	}

	public String getBillno() {
		return mBillno;
	}

	public void setBillno(String billno) {
		mBillno = billno;
	}

	public String getInvoiceDate() {
		return mInvoiceDate;
	}

	public void setInvoiceDate(String invoiceDate) {
		mInvoiceDate = invoiceDate;
	}

	public boolean isOrderFulfill() {
		return mOrderFulfill;
	}

	public void setOrderFulfill(boolean orderFulfill) {
		mOrderFulfill = orderFulfill;
	}

	public boolean isCalculateSchemes() {
		return mCalculateSchemes;
	}

	public void setCalculateSchemes(boolean calculateSchemes) {
		this.mCalculateSchemes = calculateSchemes;
	}

	public String getError() {
		return mError;
	}

	public void setError(String error) {
		this.mError = error;
	}

	public String getInvoiceId() {
		return mInvoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.mInvoiceId = invoiceId;
	}

	public boolean isSubmitted() {
		return mSubmitted;
	}

	public void setSubmitted(boolean submitted) {
		this.mSubmitted = submitted;
	}

	public String getOwnermobile() {

		return ownermobile;
	}

	public void setOwnermobile(String ownermobile) {
		this.ownermobile = ownermobile;
	}

	/**
	 * With sales enabled the last order is copied into the order lines. Otherwise target
	 * quantities are used.
	 */
	public void populateSuggestedOrders(boolean saleEnable) {
		if (saleEnable) {
			populateSuggestedSales(false);
		} else {

			populateSuggestedOrdersOld();
		}
	}

	@SuppressWarnings("null")
	public void populateSuggestedSales(boolean displaySuggestion) {

		if (displaySuggestion) {
			mSuggestedOrdersHashMap.clear();
		} else {
			getModifiedProductsHashmap().clear();
		}
		Cursor cursorOrder = mApplicationModel.getDbHelper().rawQuery("select id from TelvanoLastOrderMain where outlet_id=?  and orderstate_id <> 3"
				+ " and pjp_type <> 'fulfilled' order by id DESC limit 1;", new String[] { String.valueOf(outletId) });

		if (cursorOrder != null) {
			String order_id = null;
			if (cursorOrder.moveToNext()) {
				order_id = cursorOrder.getString(cursorOrder.getColumnIndex("id"));
			}
			cursorOrder.close();
			if (order_id == null) {
				populateSuggestedOrdersOld();
			} else {
				Cursor orderDetailCursor = mApplicationModel.getDbHelper().rawQuery(
						"select * from TelvanoLastOrderDetail where order_id=?;", new String[] { order_id });

				if (orderDetailCursor != null) {
					String skunitId;
					String quantity;
					String price;
					String discount;
					String name;
					double skuPrice;
					double freeSkuPrice;
					PPSkunit skunit;
					HashMap<String, Product> warehouseProducts = mApplicationModel.getProductInfoApiModel().getProductInfo()
							.getWarehouseProductHashMap(getWarehouseId());
					Product warehouseProduct;
					PPSkunit warehouseSkunit;
					int qtyInCases = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().getqtyincases());
					boolean isQuantityInDecimal = mApplicationModel.getGetCompanyInfoModel().isQuantityInDecimal();
					mApplicationModel.getProductInfoApiModel().getProductInfo();
					while (orderDetailCursor.moveToNext()) {
						skunitId = orderDetailCursor.getString(orderDetailCursor.getColumnIndex("skunit_id"));
						quantity = orderDetailCursor.getString(orderDetailCursor.getColumnIndex("quantity"));
						price = orderDetailCursor.getString(orderDetailCursor.getColumnIndex("amount"));
						discount = orderDetailCursor.getString(orderDetailCursor.getColumnIndex("discount"));
						// Unit price of the earlier line. A line whose unit price equals the free
						// SKU price from settings counts as free and is skipped. A zero quantity
						// gives NaN, which never matches, so that line is kept.
						skuPrice = NumberUtils.parseDouble(price) / NumberUtils.parseDouble(quantity);
						freeSkuPrice = NumberUtils.parseDouble(mApplicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice());

						if (freeSkuPrice != skuPrice) { // Skip free skus
							name = mApplicationModel.getProductInfoApiModel().getProductInfo().getProductName(skunitId);

							skunit = new PPSkunit();
							skunit.setId(skunitId);
							skunit.setName(name);

							// A SKU missing from the current warehouse is still added, with only
							// its id and name.
							warehouseProduct = warehouseProducts.get(skunitId);
							if (warehouseProduct != null) {
								warehouseSkunit = warehouseProduct.getSkunit();

								setSkunitQuantity(skunit, quantity, qtyInCases, NumberUtils.parseInt(warehouseSkunit.getUnitspercase()), isQuantityInDecimal);
								skunit.setPrice(warehouseSkunit.getPrice());
								skunit.setUnitspercase(warehouseSkunit.getUnitspercase());
								skunit.setMrp(warehouseSkunit.getMrp());
								skunit.setAvailableinventory(warehouseSkunit.getAvailableinventory());

								skunit.setTransactionInMrp(mApplicationModel.getGetCompanyInfoModel().isTransactioninmrp() ? 1 : 0);
								skunit.setDiscountType(2);
								// The saved discount is converted to a percent of the current
								// warehouse price: 2 on a price of 40 becomes 5 percent.
								double discountPercent = (NumberUtils.parseDouble(discount) / NumberUtils.parseDouble(warehouseSkunit.getPrice())) * 100.00;
								skunit.setDiscount(discountPercent + "");
							}

							if (displaySuggestion) {
								skunit.setSuggestedOrder("" + quantity);
								mSuggestedOrdersHashMap.put(skunitId, skunit);
							} else {
								getModifiedProductsHashmap().put(skunitId, skunit);
								getOriginalOrderQuantity().put(skunitId, quantity);
							}

						}
					}
					orderDetailCursor.close();

				}
			}
		} else {
			populateSuggestedOrdersOld();
		}
	}

	/**
	 * Clears the order lines and refills them from the outlet's target rows, then works out
	 * suggestions per SKU. Without product info it returns with the lines already cleared.
	 */
	public void populateSuggestedOrdersOld() {
		String skunitId;
		String quantity;
		String name;
		double freeSkuPrice;
		PPSkunit skunit;
		HashMap<String, Product> warehouseProducts;
		Product warehouseProduct;
		PPSkunit warehouseSkunit;
		int qtyInCases;
		boolean isQuantityInDecimal;

		getModifiedProductsHashmap().clear();

		if (mApplicationModel.getProductInfoApiModel().getProductInfo() == null)
			return;

		warehouseProducts = mApplicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(getWarehouseId());
		qtyInCases = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().getqtyincases());
		isQuantityInDecimal = mApplicationModel.getGetCompanyInfoModel().isQuantityInDecimal();
		mApplicationModel.getProductInfoApiModel().getProductInfo();

		Cursor cursorTargetAndAchievement = mApplicationModel.getDbHelper().rawQuery(
				"select * from TelvanoOutletWiseTargetAchievement where outlet_id=? ", new String[] { String.valueOf(outletId) });
		if (cursorTargetAndAchievement != null) {
			while (cursorTargetAndAchievement.moveToNext()) {
				skunitId = cursorTargetAndAchievement.getString(cursorTargetAndAchievement.getColumnIndex("skunit_id"));
				quantity = cursorTargetAndAchievement.getString(cursorTargetAndAchievement.getColumnIndex("target"));
				freeSkuPrice = NumberUtils.parseDouble(mApplicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice());

				// Every target row is skipped when the free SKU price setting is zero.
				if (freeSkuPrice != 0) {
					name = mApplicationModel.getProductInfoApiModel().getProductInfo().getProductName(skunitId);

					warehouseProduct = warehouseProducts.get(skunitId);
					if (warehouseProduct != null) {
						warehouseSkunit = warehouseProduct.getSkunit();

						skunit = getModifiedProductsHashmap().get(skunitId);
						if (skunit == null) {
							skunit = new PPSkunit();
							skunit.setId(skunitId);
							skunit.setQuantity(quantity);
							skunit.setName(name);
						} else {
							double quantityVal = NumberUtils.parseDouble(skunit.getQuantity()) + NumberUtils.parseDouble(quantity);
							skunit.setQuantity(quantityVal + "");
						}

						// Replaces quantity, cases and units with this row's target, laid out as
						// the company setting orders.
						setSkunitQuantity(skunit, quantity, qtyInCases, NumberUtils.parseInt(warehouseSkunit.getUnitspercase()), isQuantityInDecimal);
						skunit.setPrice(warehouseSkunit.getPrice());
						skunit.setUnitspercase(warehouseSkunit.getUnitspercase());
						skunit.setMrp(warehouseSkunit.getMrp());
						skunit.setAvailableinventory(warehouseSkunit.getAvailableinventory());

						skunit.setTransactionInMrp(mApplicationModel.getGetCompanyInfoModel().isTransactioninmrp() ? 1 : 0);
						skunit.setDiscountType(2);
						getModifiedProductsHashmap().put(skunitId, skunit);

						// copy the original order quantities
						getOriginalOrderQuantity().put(skunitId, quantity);
					}
				}
			}
			cursorTargetAndAchievement.close();
		}
		calculateSuggestedOrder();
	}

	private void calculateSuggestedOrder() {
		if (getModifiedProductsHashmap() == null)
			return;
		else {
			for (String skuId : getModifiedProductsHashmap().keySet())
				calculateSuggestedOrder(skuId);
		}
	}

	/**
	 * Spreads the SKU's recorded target over the selling days and, in IDS mode, suggests daily
	 * target times the multiplying factor minus current stock. Example: 300 over 30 days is 10 a
	 * day; with factor 7 that is 70, and with 20 in stock the suggestion is 50. The line's
	 * quantity is then set to that suggestion. Outside IDS mode the suggestion stays 0 and only
	 * the suggested order field may be zeroed.
	 */
	public void calculateSuggestedOrder(String skuId) {
		if (getModifiedProductsHashmap() != null) {
			String startDate = "";
			String endDate = "";
			int start = 0;
			int end = 0;

			Cursor cursorTargetAndAchievement = mApplicationModel.getDbHelper().rawQuery(
					"select * from TelvanoOutletWiseTargetAchievement where outlet_id=? ", new String[] { String.valueOf(outletId) });
			if (cursorTargetAndAchievement != null) {
				// Dates come from the first target row of the outlet. Without both dates the
				// current month's first and last dates from DateTimeUtil are used.
				if (cursorTargetAndAchievement.moveToNext()) {
					startDate = cursorTargetAndAchievement.getString(cursorTargetAndAchievement.getColumnIndex("startDate"));
					endDate = cursorTargetAndAchievement.getString(cursorTargetAndAchievement.getColumnIndex("endDate"));
				}
				cursorTargetAndAchievement.close();
				if (startDate != null && !startDate.equalsIgnoreCase("") && endDate != null && !endDate.equalsIgnoreCase("")) {
					DateFormat df;
					Date sd;
					Date ed;
					try {
						df = new SimpleDateFormat("yyyy-mm-dd");
						sd = df.parse(startDate);
						ed = df.parse(endDate);
						// getDate gives the day of the month of each parsed date. If parsing
						// fails, start and end stay 0 and the day count is 1.
						start = sd.getDate();
						end = ed.getDate();
					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else {
					DateFormat df;
					Date sd;
					Date ed;
					try {
						new DateTimeUtil();
						df = new SimpleDateFormat("yyyy-mm-dd");
						sd = df.parse(DateTimeUtil.getFirstDate());
						ed = df.parse(DateTimeUtil.getLastDate());

						start = sd.getDate();
						end = ed.getDate();

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				PPSkunit skunit;
				PPSkunit currentStockSku;
				PPSkunit returnsProduct;
				double orderQuantity;
				double stock;
				double currentStock;
				double returnProduct;
				// With this setting, current stock is read from the order line's stock field.
				// Otherwise it comes from the outlet stock entry's quantity.
				boolean showStockOrder = mApplicationModel.getGetCompanyInfoModel().getshowStockOrderSkus();

				skunit = getModifiedProductsHashmap().get(skuId);
				if (skunit != null) {

					orderQuantity = NumberUtils.parseDouble(mOriginalOrderQuantity.get(skuId));
					stock = NumberUtils.parseDouble(skunit.getStock());

					currentStockSku = mStockAtOutletHashMap.get(skuId);
					returnsProduct = mModifiedReturns.get(skuId);
					if (showStockOrder)
						currentStockSku = mModifiedProducts.get(skuId);

					currentStock = 0.0;
					returnProduct = 0.0;

					if (currentStockSku != null) {
						if (showStockOrder)
							currentStock = NumberUtils.parseDouble(currentStockSku.getStock());
						else
							currentStock = NumberUtils.parseDouble(currentStockSku.getQuantity());
					}

					if (returnsProduct != null) {

						returnProduct = NumberUtils.parseDouble(returnsProduct.getQuantity());
					}

					double suggestedOrder;
					double multiplyingFactor = 1;

					multiplyingFactor = NumberUtils.parseDouble(mApplicationModel.getGetCompanyInfoModel().isShowMultiplyingFactor());

					suggestedOrder = 0.0;

					// Calculate number of selling days
					int noOfDays = end - start + 1;

					// Daily target quantity
					if (noOfDays > 0)
						orderQuantity = orderQuantity / noOfDays;

					if (mApplicationModel.getGetCompanyInfoModel().isIDS())
						// formula for IDS order is
						// ((total quantity(target)/total days in month)*irp)-
						// current stock
						suggestedOrder = orderQuantity * multiplyingFactor - currentStock;

					// A SKU that had a suggestion but now gets none is reset to "0".
					if (!(suggestedOrder > 0) && skunit.getSuggestedOrder() != null)
						skunit.setSuggestedOrder("0");

					if (suggestedOrder > 0) {
						String name = mApplicationModel.getProductInfoApiModel().getProductInfo().getProductName(skuId);
						HashMap<String, Product> warehouseProducts = mApplicationModel.getProductInfoApiModel().getProductInfo()
								.getWarehouseProductHashMap(getWarehouseId());
						int qtyInCases = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().getqtyincases());
						boolean isQuantityInDecimal = mApplicationModel.getGetCompanyInfoModel().isQuantityInDecimal();

						Product warehouseProduct = warehouseProducts.get(skuId);
						if (warehouseProduct != null) {
							PPSkunit warehouseSkunit = warehouseProduct.getSkunit();

							skunit = getModifiedProductsHashmap().get(skuId);
							if (skunit == null) {
								skunit = new PPSkunit();
								skunit.setId(skuId);
								skunit.setQuantity("" + suggestedOrder);
								skunit.setName(name);
							} else {
								double quantityVal = NumberUtils.parseDouble(skunit.getQuantity())
										+ NumberUtils.parseDouble("" + suggestedOrder);
								skunit.setQuantity(quantityVal + "");
							}

							setSkunitQuantity(skunit, "" + suggestedOrder, qtyInCases, NumberUtils.parseInt(warehouseSkunit.getUnitspercase()), isQuantityInDecimal);
							skunit.setPrice(warehouseSkunit.getPrice());
							skunit.setUnitspercase(warehouseSkunit.getUnitspercase());
							skunit.setMrp(warehouseSkunit.getMrp());
							skunit.setAvailableinventory(warehouseSkunit.getAvailableinventory());

							skunit.setTransactionInMrp(mApplicationModel.getGetCompanyInfoModel().isTransactioninmrp() ? 1 : 0);
							skunit.setDiscountType(2);
						}
						getModifiedProductsHashmap().put(skuId, skunit);
					}
				}
			}
		}
	}

	// Based on sales after offtake
	public void populateSuggestedOrdersWithOftake(boolean saleEnable) {
		mSuggestedOrdersHashMap.clear();

		String order_id = null;
		String invoiceid = null;

		Cursor cursorOrder = mApplicationModel.getDbHelper().rawQuery(
				"select id from TelvanoLastOrderMain where outlet_id=?  order by id DESC limit 1;", new String[] { String.valueOf(outletId) });

		Cursor cursorSale = mApplicationModel.getDbHelper().rawQuery(
				"select invoiceid from TelvanoLastSaleMain where outlet_id=?  order by id DESC limit 1;", new String[] { String.valueOf(outletId) });
		if ((cursorOrder != null && cursorSale != null)) {

			if (cursorOrder.moveToNext()) {
				order_id = cursorOrder.getString(cursorOrder.getColumnIndex("id"));

			}
			if (cursorSale.moveToNext()) {
				invoiceid = cursorSale.getString(cursorSale.getColumnIndex("invoiceid"));

			}
			cursorOrder.close();
			cursorSale.close();

			// With neither an order nor a sale there is nothing to base offtake on, so the map
			// stays empty.
			if (order_id == null && invoiceid == null) {
				return;
			} else {

				if ((order_id != null) && !(saleEnable)) {
					Cursor orderDetailCursor = mApplicationModel.getDbHelper().rawQuery(
							"select * from TelvanoLastOrderDetail where order_id=?;", new String[] { order_id });

					if (orderDetailCursor != null) {
						String skunitId;
						String quantity;
						PPSkunit skunit;
						while (orderDetailCursor.moveToNext()) {
							skunitId = orderDetailCursor.getString(orderDetailCursor.getColumnIndex("skunit_id"));
							quantity = orderDetailCursor.getString(orderDetailCursor.getColumnIndex("quantity"));

							skunit = mSuggestedOrdersHashMap.get(skunitId);
							if (skunit == null) {
								skunit = new PPSkunit();
								skunit.setId(skunitId);
								skunit.setQuantity(quantity);
							} else {
								double quantityVal = NumberUtils.parseDouble(skunit.getQuantity()) + NumberUtils.parseDouble(quantity);
								skunit.setQuantity(quantityVal + "");
							}
							mSuggestedOrdersHashMap.put(skunitId, skunit);
						}
						orderDetailCursor.close();
					}
				}

				if ((invoiceid != null) & saleEnable) {
					Cursor saleDetailCursor = mApplicationModel.getDbHelper().rawQuery(
							"select * from TelvanoLastSaleDetail where invoiceid =?;", new String[] { invoiceid });

					if (saleDetailCursor != null) {
						String skunitId;
						String quantity;
						PPSkunit skunit;

						while (saleDetailCursor.moveToNext()) {
							skunitId = saleDetailCursor.getString(saleDetailCursor.getColumnIndex("skunit_id"));
							quantity = saleDetailCursor.getString(saleDetailCursor.getColumnIndex("quantity"));

							skunit = mSuggestedOrdersHashMap.get(skunitId);
							if (skunit == null) {
								skunit = new PPSkunit();
								skunit.setId(skunitId);
								skunit.setQuantity(quantity);
							} else {
								double quantityVal = NumberUtils.parseDouble(skunit.getQuantity()) + NumberUtils.parseDouble(quantity);
								skunit.setQuantity(quantityVal + "");
							}
							mSuggestedOrdersHashMap.put(skunitId, skunit);
						}
						saleDetailCursor.close();
					}
				}

				String stock_transactionid = null;

				Cursor stockCursor = mApplicationModel.getDbHelper().rawQuery(
						"select * from TelvanoLastFewStock where outlet_id=?  order by fordates DESC limit 1;", new String[] { String.valueOf(outletId) });
				if (stockCursor != null) {

					if (stockCursor.moveToNext()) {
						stock_transactionid = stockCursor.getString(stockCursor.getColumnIndex("transaction_id"));

					}
					stockCursor.close();
				}
				// Offtake needs an earlier stock count, so suggestions are discarded when none
				// exists.
				if (stock_transactionid == null) {
					mSuggestedOrdersHashMap.clear();
					return;
				} else {
					Cursor stockDetailCursor = mApplicationModel.getDbHelper().rawQuery(
							"select * from TelvanoLastFewStock where transaction_id=?;", new String[] { stock_transactionid });

					if (stockDetailCursor != null) {
						String skunitId;
						String quantity;
						PPSkunit skunit;

						while (stockDetailCursor.moveToNext()) {
							skunitId = stockDetailCursor.getString(stockDetailCursor.getColumnIndex("skunit_id"));
							quantity = stockDetailCursor.getString(stockDetailCursor.getColumnIndex("stock_quantity"));

							skunit = mSuggestedOrdersHashMap.get(skunitId);
							if (skunit == null) {
								skunit = new PPSkunit();
								skunit.setId(skunitId);
								skunit.setStock(quantity);
							} else {
								double quantityVal = NumberUtils.parseDouble(skunit.getStock()) + NumberUtils.parseDouble(quantity);
								skunit.setStock(quantityVal + "");
							}
							mSuggestedOrdersHashMap.put(skunitId, skunit);
						}
						stockDetailCursor.close();
					}
					calculateSuggestedOrderWithOfTake();
				}
			}
		}
	}

	private void calculateSuggestedOrderWithOfTake() {
		if (mSuggestedOrdersHashMap == null)
			return;
		for (String skuId : mSuggestedOrdersHashMap.keySet())
			calculateSuggestedOrderWithOftake(skuId);
	}

	/**
	 * Offtake is quantity sold plus earlier stock minus current stock, minus returns outside IDS
	 * mode. The suggestion is factor times offtake minus current stock. Example: 40 ordered, 10
	 * earlier, 15 now, 5 returned gives offtake 30; with factor 1.5 that is 45 - 15 = 30. A
	 * suggestion of zero or less resets an earlier one to "0".
	 */
	public void calculateSuggestedOrderWithOftake(String skuId) {
		if (mSuggestedOrdersHashMap != null) {
			PPSkunit skunit;
			PPSkunit currentStockSku;
			PPSkunit returnsProduct;
			double orderQuantity;
			double stock;
			double currentStock;
			double returnProduct;
			boolean showStockOrder = mApplicationModel.getGetCompanyInfoModel().getshowStockOrderSkus();

			skunit = mSuggestedOrdersHashMap.get(skuId);
			if (skunit != null) {

				orderQuantity = NumberUtils.parseDouble(skunit.getQuantity());
				stock = NumberUtils.parseDouble(skunit.getStock());

				currentStockSku = mStockAtOutletHashMap.get(skuId);
				returnsProduct = mModifiedReturns.get(skuId);
				if (showStockOrder)
					currentStockSku = mModifiedProducts.get(skuId);

				currentStock = 0.0;
				returnProduct = 0.0;

				if (currentStockSku != null) {
					if (showStockOrder)
						currentStock = NumberUtils.parseDouble(currentStockSku.getStock());
					else
						currentStock = NumberUtils.parseDouble(currentStockSku.getQuantity());
				}

				if (returnsProduct != null) {

					returnProduct = NumberUtils.parseDouble(returnsProduct.getQuantity());
				}

				double offtake;

				if (mApplicationModel.getGetCompanyInfoModel().isIDS())
					offtake = orderQuantity + stock - currentStock;
				else {

					offtake = (orderQuantity + stock) - currentStock - returnProduct;
					Logg.i("Current stock,Returns", currentStock + "," + returnProduct);
				}

				double suggestedOrder;
				double multiplyingFactor = 1;

				multiplyingFactor = NumberUtils.parseDouble(mApplicationModel.getGetCompanyInfoModel().isShowMultiplyingFactor());

				suggestedOrder = multiplyingFactor * offtake - currentStock;

				if (suggestedOrder > 0) {
					skunit.setSuggestedOrder(NumberUtils.roundOff(suggestedOrder));
				} else if (skunit.getSuggestedOrder() != null)
					skunit.setSuggestedOrder("0");

				mSuggestedOrdersHashMap.put(skuId, skunit);
			}

		}
	}

	public HashMap<String, PPSkunit> getSuggestedOrdersHashMap() {
		return mSuggestedOrdersHashMap;
	}

	/**
	 * Reads the first warehouse discount row for the current warehouse, or 0 when none. It does
	 * not store the value, so setVariableDiscountPercent must be called to use it.
	 */
	public double getWarehouseVariableDiscountPercent() {
		double vdiscountPercent = 0.0;
		Cursor cursor = mApplicationModel.getDbHelper().rawQuery(
				"select vdiscountpercent from TelvanoWarehouseDiscounts where warehouse_id=?", new String[] { getWarehouseId() });
		if (cursor != null) {
			if (cursor.moveToNext()) {
				vdiscountPercent = cursor.getDouble(cursor.getColumnIndex("vdiscountpercent"));
			}
			cursor.close();
		}

		return vdiscountPercent;
	}

	public double getVariableDiscountPercent() {
		return mVariableDiscountPercent;
	}

	/**
	 * Recalculates immediately, so the warehouse percent is reflected in the gross as soon as it
	 * is set.
	 */
	public void setVariableDiscountPercent(double variableDiscountPercent) {
		mVariableDiscountPercent = variableDiscountPercent;
		calculateGrossAmount();
	}

	public boolean isAllowPartialFulfillment() {
		return mAllowPartialFulfillment;
	}

	public void setAllowPartialFulfillment(boolean fulfillment) {
		mAllowPartialFulfillment = fulfillment;
	}

	public HashMap<String, String> getOriginalOrderQuantity() {
		return mOriginalOrderQuantity;
	}

	public void setOriginalOrderQuantity(HashMap<String, String> originalOrderQuantity) {
		this.mOriginalOrderQuantity = originalOrderQuantity;
	}

	public double getGrossAmountWithoutVariableDiscount() {
		return mGrossAmountWithoutVariableDiscount;
	}

	/**
	 * Saves scheme results for a transaction. Each cash scheme inserts one row per qualifying SKU
	 * with its per-unit or per-case share, split as in applySchemeDiscountIfAvailable. Each free
	 * SKU with a positive quantity writes one row whose for-SKU field lists the scheme SKUs joined
	 * by commas, such as "11,12". Free rows update an existing row for the same scheme, SKU and
	 * transaction; cash rows are inserted without a lookup.
	 */
	public void saveSchemeDetails(String transactionId) {
		String schemeId;
		for (SchemeDetails schemeDetail : mAppliedSchemes.values()) {
			schemeId = schemeDetail.mSchemeId;
			if (schemeDetail.mSaveRupees > 0) {
				double totalQuantity = 0;
				double totalPrice = 0;
				double quantity;
				double unitcase;
				PPSkunit skunit;
				List<PPSkunit> skunits = new ArrayList<PPSkunit>();
				for (String skunitId : schemeDetail.mForSkuIdList) {
					skunit = mModifiedProducts.get(skunitId);
					if (skunit != null) {
						quantity = NumberUtils.parseDouble(skunit.getQuantity());
						if (quantity > 0) {
							unitcase = NumberUtils.parseDouble(skunit.getUnitcase());
							if (NumberUtils.parseDouble(schemeDetail.mScheme.getUnitcasecalculation()) > 0) {
								totalQuantity += quantity / unitcase;
							} else {
								totalQuantity += quantity;
							}
							totalPrice += NumberUtils.parseDouble(skunit.getPrice()) * quantity;
							skunits.add(skunit);
						}
					}
				}
				double schemeDiscountAbsolute = schemeDetail.mSaveRupees / totalQuantity;
				ContentValues contentValues;

				for (PPSkunit skunit1 : skunits) {
					contentValues = new ContentValues();
					contentValues.put("transactionid", transactionId);
					contentValues.put("skunit_id", skunit1.getId());
					contentValues.put("is_free", "0");
					contentValues.put("free_quantity", "0");
					contentValues.put("free_cash", schemeDiscountAbsolute);
					contentValues.put("for_skunit_id", skunit1.getId());
					contentValues.put("for_quantity", skunit1.getQuantity());
					contentValues.put("scheme_id", schemeId);
					mApplicationModel.getDbHelper().insert("TelvanoAppliedSchemes", null, contentValues);
				}
			}

			if (schemeDetail.mFreeSkus != null) {
				String forSkunitIds;
				String comma;
				Cursor cursor;
				double forQuantity;
				for (FreeSkuList freeSkuList : schemeDetail.mFreeSkus) {
					for (Map.Entry<String, SchemeFreeSkuDetails> freeSkuEntry : freeSkuList.mFreeSkus.entrySet()) {
						forQuantity = schemeDetail.mQuantity;
						forSkunitIds = "";
						comma = "";
						for (String forSkuId : schemeDetail.mForSkuIdList) {
							forSkunitIds += comma + forSkuId;
							comma = ",";
						}
						if (freeSkuEntry.getValue().mFreeQuantity > 0) {
							// Free quantity is saved as a whole number.
							double freeQuantity = (int) freeSkuEntry.getValue().mFreeQuantity;
							ContentValues contentValues = new ContentValues();
							contentValues.put("transactionid", transactionId);
							contentValues.put("skunit_id", freeSkuEntry.getKey());
							contentValues.put("is_free", "1");
							contentValues.put("free_quantity", freeQuantity);
							contentValues.put("free_cash", "0");
							contentValues.put("for_skunit_id", forSkunitIds);
							contentValues.put("for_quantity", forQuantity);
							contentValues.put("scheme_id", schemeId);

							String[] whereArgs = new String[] { String.valueOf(schemeId), String.valueOf(freeSkuEntry.getKey()),
									String.valueOf(transactionId) };
							cursor = mApplicationModel
									.getDbHelper()
									.rawQuery(
											"select * from TelvanoAppliedSchemes where scheme_id=? AND skunit_id=? AND transactionid=?", whereArgs);
							if (cursor != null && cursor.getCount() > 0) {
								// On update, the stored cash value of the existing row is kept.
								contentValues.remove("free_cash");
								mApplicationModel.getDbHelper().update(
										"TelvanoAppliedSchemes",
										contentValues,
										"scheme_id=? AND skunit_id=? AND transactionid=?", whereArgs);
								cursor.close();
							} else {
								if (cursor != null)
									cursor.close();
								mApplicationModel.getDbHelper().insert("TelvanoAppliedSchemes", null, contentValues);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * For type 1 the typed amount becomes a percent of the gross before variable discount: 45 on
	 * 900 is 5. It is 0 when that gross is not above zero. Other types return
	 * mTotalVariableDiscount unchanged.
	 */
	public double getTotalVariableDiscountPercent() {

		double discount = 0;

		if (mEnteredVariableDiscountType == 1) {
			if (mGrossAmountWithoutVariableDiscount > 0)
				discount = (mTotalVariableDiscount / mGrossAmountWithoutVariableDiscount) * 100;
		} else {
			discount = mTotalVariableDiscount;
		}
		return discount;
	}

	public double getEffectiveVariableDiscountPercent() {
		return mEffectiveVariableDiscountPercent;
	}

	public boolean isSampling() {
		return mSampling;
	}

	public void setSampling(boolean sampling) {
		mSampling = sampling;
	}

	/**
	 * Needs both the company MRP setting and a nonzero discount, so lines with "0" or no discount
	 * are priced on the selling price.
	 */
	public boolean isDiscountOnMrp(String discountPercent) {
		return mDiscountOnMrp && NumberUtils.parseDouble(discountPercent) != 0;
	}

	public boolean isPrimaryOrder() {
		return mPrimaryOrder;
	}

	public void setPrimaryOrder(boolean primaryOrder) {
		this.mPrimaryOrder = primaryOrder;
	}

	public String getSelfWarehouseId() {
		return mSelfWarehouseId;
	}

	public void setSelfWarehouseId(String selfWarehouseId) {
		mSelfWarehouseId = selfWarehouseId;
	}

	/**
	 * Example: 27 units at 12 per case gives 2 cases and 3 units. qtyInCases 0 fills both, 1 fills
	 * cases only, 2 puts the whole quantity in units. Other values leave cases and units
	 * untouched. Quantity is a whole number unless decimal mode is on, which rounds it to two
	 * places.
	 */
	private void setSkunitQuantity(PPSkunit skunit, String quantityStr, int qtyInCases, int unitsPercase, boolean isQuantityInDecimal) {
		double quantity = NumberUtils.parseDouble(quantityStr);
		double cases = (int) (quantity / unitsPercase);
		double units = (int) (quantity % unitsPercase);

		// Quantity
		String s = "" + (int) quantity;
		if (isQuantityInDecimal) {
			s = NumberUtils.roundOff(quantity, 2);
		}
		skunit.setQuantity(s);

		// Cases & Units
		String casesStr = "" + (int) cases;
		String unitsStr = "" + (int) units;
		switch (qtyInCases) {
		case 0:
			skunit.setUnits(unitsStr);
			skunit.setCases(casesStr);
			break;
		case 1:
			skunit.setCases(casesStr);
			skunit.setUnits("");
			break;
		case 2:
			skunit.setCases("");
			skunit.setUnits(s);
			break;
		}
	}
}
