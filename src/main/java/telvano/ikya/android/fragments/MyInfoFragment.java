package telvano.ikya.android.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.Toast;
import android.graphics.Color;
import android.view.Gravity;
import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TableRow.LayoutParams;
import android.text.TextUtils.TruncateAt;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.AttendanceView;
import telvano.ikya.android.activity.UpdateUserInfoProfileActivity;
import telvano.ikya.android.data.MCustomTargetsAchievements;
import telvano.ikya.android.data.MDistributerTarget;
import telvano.ikya.android.data.MTarget;
import telvano.ikya.android.fragments.data.Chart;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.PTarget;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.data.DTarget;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.PSkunit;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.GetEndOfDayData;
import telvano.ikya.android.data.Claim;
import telvano.ikya.android.data.ClaimItem;
import telvano.ikya.android.data.PClaimFields;
import telvano.ikya.android.util.ImageUtils;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

/**
 * Every section's views are looked up once in init and kept in fields. The table builders clear
 * and refill their TableLayouts on each updateDisplay, so a second pass replaces rows instead of
 * appending to them. Rows are built through the shared field mRow and the var* and mVar* text
 * views, which each builder overwrites as it goes. Their values only matter between creating a row
 * and inserting it, so no builder may rely on what another builder left in them.
 */
public class MyInfoFragment extends Fragment {

    // We enum the type of adapter we need to draw views.
	private enum AdapterEnum {
		/**
		 * The constant names double as the values accepted in the "args" argument. setMyInfoType
		 * converts that text with valueOf, which matches case-sensitively: "Loadout" selects a
		 * section, while "loadout" leaves the fragment without one, and updateDisplay then does
		 * nothing.
		 */
		UserProfile, TargetAndAchievement,Loadout,Transaction,Performance
	}

	private static final String TAG = "MyInfoFragment";
	/**
	 * Supplied only through setFragmentDetail. init returns without binding any view while it is
	 * null, and almost every other method dereferences it without a check, so setFragmentDetail
	 * has to run before the view is created.
	 */
	private ApplicationModel applicationModel;
	/**
	 * Set in onAttach and cleared in onDetach. Only the web view callbacks in
	 * showTransactionsHistory read it, and they check it for null, so a callback that arrives
	 * after detach changes nothing.
	 */
	private Activity mActivity;

	/**
	 * Static, so every instance of this fragment shares it and it always refers to the layout
	 * inflated most recently by onCreateView. init, setupUploadOfflineData and
	 * setupClearPreviousData all find their views in it.
	 */
	private static View mView;
	/**
	 * Holds the dialog opened by showProgress; dismissProgress resets it to null, so a second
	 * dismiss does nothing.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Scratch cells for setLoadoutTable: each cursor row assigns fresh TextViews to these five
	 * fields before adding them to a new row. Afterwards the fields only hold the last row's
	 * cells.
	 */
	private TextView CurrentStock;
	private TextView Loadout;
	private TextView Name;
	private TextView ReturnSale;
	private TextView Sale;
	/**
	 * Parsed SKU target response. setFragmentDetail puts an empty instance here,
	 * startGetLatestTargetUpdate replaces it with the Gson result and setTargetTable reads it.
	 * setTargetTable removes each SKU entry as it draws it, so one parsed instance yields its SKU
	 * rows only once.
	 */
	private MTarget gTarget;
	/**
	 * Parsed distributor target response. startGetLatestTargetDistributerUpdate fills it and
	 * setTargetTableDistributer consumes it, removing the data entries as it draws them.
	 */
	private MDistributerTarget gTargetDistributer;
	private LinearLayout mAttendanceLayout;
	private TextView mAttendanceTextView;
	private LinearLayout mAttendanceTimeLayout;
	private TextView mAttendanceTimeTextView;
	private LinearLayout mBalanceLayout;
	private TextView mBalanceTextView;
	private LinearLayout mCategoriesLinearLayout;
	private TableLayout mCategoriesTargetTable;
	/**
	 * SKU id, parsed to int, mapped to that SKU's target wrapped with its category name.
	 * setTargetTable adds entries only for SKUs with exactly one category, and only while the
	 * model's category cache is empty. setTargetCategoryTable groups the entries by name.
	 * setFragmentDetail recreates the map empty.
	 */
	private LinkedHashMap<Integer, MCustomTargetsAchievements> mCategoryWiseTargetAchievements;
	private LinearLayout mChildGraph;
	private LinearLayout mChildGraphCollection;
	private LinearLayout mChildGraphDis;
	private LinearLayout mClaimsLayout;
	private Button mClearPreviousData;
	private LinearLayout mCustomDataLayout;
	private TextView mCustomDataTextView;
	/**
	 * mEndDate and mStartDate come from the target response through setTargetTable, and
	 * updateDisplay passes them to Chart. Both stay null until a target table has been built once.
	 */
	private String mEndDate;
	private Button mEndOfDayButton;
	private TableLayout mEndOfDayTableLayout;
	private LinearLayout mEnrollmentBalanceLayout;
	private TextView mEnrollmentTextView;
	private LinearLayout mGenericFormLinearLayout;
	private TableLayout mGenericFormTableLayout;
	private LinearLayout mLeaveTypesLayout;
	private LinearLayout mLoadoutLayout;
	private TableLayout mLoadoutTable;
	private Button mMarkAttendance;
	/**
	 * Section chosen by setMyInfoType from the "args" argument. It is null when the argument is
	 * missing or is not an AdapterEnum name, and updateDisplay then returns at once, leaving the
	 * inflated layout unfilled.
	 */
	private AdapterEnum mMyInfoType;
	private LinearLayout mMyProfileViewLayout;
	private LinearLayout mOrdersLinearLayout;
	private TableLayout mOrdersTableLayout;
	private LinearLayout mParentGraphTandA;
	private LinearLayout mParentGraphTandACollection;
	private LinearLayout mParentGraphTandADis;
	private TextView mPendingCollection;
	private LinearLayout mPendingCollectionLayout;
	private LinearLayout mPerformance;
	private TextView mProfileAddress;
	private TextView mProfileDesignation;
	private TextView mProfileEmail;
	private TextView mProfileHQ;
	private TextView mProfileName;
	private TextView mProfilePhone;
	private ImageView mProfilePicImageView;
	private Button mProfileUpdateButton;
	/**
	 * Company setting read in setFragmentDetail. When true, loadout, order, sale and return
	 * quantities are shown rounded to two places with NumberUtils.roundOff. When false they are
	 * cast to int, which drops the fraction, so 12.7 shows as 12.
	 */
	private boolean mQuantityInDecimal;
	private TableLayout mReturnTableLayout;
	private LinearLayout mReturnsTableLinearLayout;
	private TableLayout mSaleTableLayout;
	private LinearLayout mSalesTableLinearLayout;
	private Button mSendOfflineData;
	/**
	 * SKU id, parsed to int, mapped to its single category name. setTargetCategoryTable takes the
	 * distinct names in this map as the list of categories to total. It is filled together with
	 * mCategoryWiseTargetAchievements and emptied by setFragmentDetail.
	 */
	private LinkedHashMap<Integer, String> mSkuCategoryHashMap;
	private String mStartDate;
	private ImageView mSyncNow;
	/**
	 * Chart series for the SKU targets, recreated by setTargetTable. Each addColumnsToTable call
	 * appends two values, the summary row's target and achievement, so the list holds
	 * target/achievement pairs in the order the summary rows were built.
	 */
	private List<Double> mTandAData;
	private List<Double> mTandADataDis;
	private LinearLayout mTargetAndAchievementLayout;
	private LinearLayout mTodaysBeatLayout;
	private TextView mTodaysBeatTextView;
	private TextView mTomorrowBeatTextView;
	private LinearLayout mTomorrowsBeatLayout;
	private LinearLayout mTotalTargetLinearLayout;
	private LinearLayout mTotalTargetLinearLayoutDis;
	private LinearLayout mTransactions;
	private WebView mTransactionsHistory;
	private LinearLayout mTransactionsHistoryLayout;
	private TextView mVarOutletName;
	private TextView mVarProductName;
	private TextView mVarTotalAmount;
	private TextView mVarTotalCases;
	private TextView mVarTotalProductPrice;
	private TextView mVarTotalUnits;
	private LinearLayout mXtargetLayout;
	private LinearLayout mXtargetLayoutDis;
	private TableLayout mXtargetTable;
	private TableLayout mXtargetTableDis;
	private TextView totAcheivement;
	/**
	 * Total Target.
	 */
	private TextView totTarget;
	/**
	 * Heading above the orders table: the todaySoRders string in order mode, "Todays Activity"
	 * when activities are enabled.
	 */
	private TextView transactionTodayOrder;
	/**
	 * varName, varTarget and the other var* fields are scratch cells. The target builders and
	 * addColumnsToTable assign fresh TextViews to them for every row they create, so they carry no
	 * state from one row to the next.
	 */
	private TextView varAcheivement;
	private TextView varAcheivementDis;
	private TextView varAcheivementPercent;
	private TextView varName;
	private TextView varNameDis;
	private TextView varPresentDayAchievement;
	private TextView varRunrate;
	private TextView varRunrateDis;
	private TextView varTarget;
	private TextView varTargetDis;
	
	/**
	 * Table names kept as constants. The query constants below are built from some of them, while
	 * most builders write their table names straight into the SQL text.
	 */
	public final String TABLE_ORDER_MAIN = "TelvanoNewOrdersBasic";
	public final String TABLE_ORDER_ITEMS = "TelvanoNewOrdersDetail";
	public final String TABLE_ORDER_ITEMS_DISPLAY = "TelvanoNewOrdersDetailDisplay";
	public final String TABLE_BEATWISE_OUTLETS = "TelvanoBeatWiseOutlets";
	public final String TABLE_PRODUCT_NAME1 = "TelvanoCategoriesProductInfo";

	/**
	 * Prefixes that need a primary key appended: QUERY_ITEM_FOR_PRI_KEY + 42 + ";" selects the
	 * detail rows of the order whose pk_id is 42.
	 */
	private final String QUERY_ITEM_FOR_PRI_KEY ="select * from "+TABLE_ORDER_ITEMS+" where pk_id=";
	private final String QUERY_ITEM_FOR_PRI_KEY_DISPLAY ="select * from "+TABLE_ORDER_ITEMS_DISPLAY+" where pk_id=";
	/**
	 * Per-SKU sums of units and price, ordered by skunit id; setTable issues the same text as a
	 * literal for its grand total row.
	 */
	private final String QUERY_SUM_UNITS_CASES = "select sum(units), sum(price), skunit_id from TelvanoTotalOrders group by skunit_id order by skunit_id asc;";
	private final String QUERY_SALE_UNITS_CASES = "select sum(units), sum(unitsprice), skunit_id, sum(cases) from TelvanoDSDetail group by skunit_id and fordates order by skunit_id asc;";
	private final String TABLE_LASTORDERS = "TelvanoLastOrderDetail";
	private final String QUERY_ITEM_FOR_STATUS = "select * from "+TABLE_LASTORDERS+";";
	
	/**
	 * Only non-draft form submissions, one row per transactionid; setGenericFormTable runs the
	 * same text as a literal.
	 */
	private final String QUERY_GENERIC_FORM = "select * from TelvanoGenericFormData where draft=0 group by transactionid;";
	
	/**
	 * Request code for the attendance screen.
	 */
	private final int ATTENDANCE_REQUEST = 15000;

	// variables dynamically set to table rows
	private TableRow mRow = null;
	/**
	 * Today in yyyy-MM-dd, set in init. setTargetTable compares it with the first ten characters
	 * of each order line's creation stamp to keep only today's lines.
	 */
	private String todaysDate = "";
	/**
	 * Outlet column header; init replaces this default with the company's alias for OUTLET.
	 */
	private String mUiAliasOutletName = "Outlet";
	/**
	 * Quantity mode from the company settings. "2" shows units only, "1" shows whole cases only,
	 * and any other value, this default included, shows cases and leftover units side by side.
	 * Every order, sale and return builder branches on it in the same way for headers and data
	 * rows, so their columns stay aligned; a change to one branch must be repeated in the others.
	 */
	private String qtyincases = "zero";
	/**
	 * Company setting read in init. Only setTable uses it, labelling the units heading "Quantity"
	 * when it is "1".
	 */
	private String mUseSizeForCalculation = "";
	
	/**
	 * Stores the model and the section name. It must be called before the fragment's view is
	 * created, because init and updateDisplay read both. An existing arguments bundle is reused
	 * and emptied; otherwise a new one is attached. Either way the fragment carries only the
	 * latest "args" value. The target objects and category caches are replaced with empty ones on
	 * every call.
	 */
	public void setFragmentDetail(ApplicationModel model, String result) {
		applicationModel = model;
		Bundle args = getArguments();
		
		if (args == null ) {
			args = new Bundle();
			setArguments(args);
		} else {
			args.clear();
		}
		// Read once here and used for the fragment's lifetime; a later change to the company
		// setting shows only after this method runs again.
		mQuantityInDecimal = applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();
		mCategoryWiseTargetAchievements= new LinkedHashMap<Integer, MCustomTargetsAchievements>();
		mSkuCategoryHashMap= new LinkedHashMap<Integer, String>();
		gTarget = new MTarget();
		gTargetDistributer = new MDistributerTarget();
		// Must be the exact name of an AdapterEnum constant, such as "Transaction"; any other text
		// makes setMyInfoType leave the section unset.
		args.putString("args", result);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.myinfo_fragment, container, false);

		// refreshView binds the views and reads the section type. The data is filled later, in
		// onResume.
		return refreshView();
	}
	@Override
	public void onResume() {
		super.onResume();

		// Every return to the foreground rebuilds the chosen section from the model and the
		// database, so changes made on other screens show without extra calls.
		updateDisplay();
	}
	/**
	 * Runs init, then hands back the static view inflated just before.
	 */
	private View refreshView() {
		init();
		return mView;
	}

	/**
	 * Shows only the section named by mMyInfoType and fills it. Each case first calls
	 * setVisibility with the section's number, then rebuilds its content from the model and the
	 * database. A repeated call therefore replaces the section's rows instead of adding to them.
	 */
	private void updateDisplay() {
		// No section type means nothing was bound for display, and every case below assumes
		// applicationModel is set.
		if (mMyInfoType == null) {
			return;
		}
		switch (mMyInfoType) {

		case UserProfile:
			// Profile: the header fields first, then beats, balances and attendance, then leave
			// balances and today's claims.
			setVisibility(1);
            setUserProfileData();
			setBeatsBalAttendance();
			showLeaveTypesIfAvailable();
			showClaimsIfAvailable();
			break;

		case TargetAndAchievement:
			setVisibility(2);
             // Targets are fetched and drawn only when the user has no product report. The
             // distributor table is drawn only when showdistributertarget is "1"; otherwise its
             // layout is hidden.
             if(!applicationModel.getGetUserInfoModel().isProductReportVisible()) {
				 startGetLatestTargetUpdate(false);
				 if(!applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getShowdistributertarget().equalsIgnoreCase("1")){
					mXtargetLayoutDis.setVisibility(View.GONE);
				 }else{
					 startGetLatestTargetDistributerUpdate(false);
				 }
				 // startGetLatestTargetUpdate leaves mXtargetLayout visible only after a
				 // successful parse, so the chart is drawn only then. Chart receives the graph
				 // containers, both data lists and the start and end dates stored from the
				 // response.
				 if(mXtargetLayout.getVisibility()==View.VISIBLE) {

				 	new Chart().execute(getActivity(), mChildGraph, mChildGraphDis, mTandAData, mTandADataDis, getStartDate(), getEndDate());
				 	mParentGraphTandA.setVisibility(View.VISIBLE);
				 }
		    }
				// These two settings checks run whether or not the product report is visible, and
				// they override the visibility chosen above. With showskuwisetarget "1" the SKU
				// layout becomes visible even when no response was parsed; with any other value it
				// is hidden even after a successful parse.
				if(!applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getShowskuwisetarget().equalsIgnoreCase("1")) {
					mXtargetLayout.setVisibility(View.GONE);
				}
				else
					mXtargetLayout.setVisibility(View.VISIBLE);
			    if(!applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getShowcategorywisetarget().equalsIgnoreCase("1")) {
			    	mCategoriesLinearLayout.setVisibility(View.GONE);
			    }
			    else
			    	mCategoriesLinearLayout.setVisibility(View.VISIBLE);

			break;

		case Loadout:
			// Loadout: the table is rebuilt first, then the whole layout stays visible only when
			// the model counts at least one loadout.
			setVisibility(3);
			setLoadoutTable();
			// The count comes from the loadout model rather than from the rows just drawn, so a
			// table with rows can still end up hidden.
			if(applicationModel.getLoadoutModel().getLoadoutCount()>0){
				mLoadoutLayout.setVisibility(View.VISIBLE);
			}
			else {
				mLoadoutLayout.setVisibility(View.GONE);
			}
			break;

		case Transaction:
			setVisibility(4);
			// The upload and clear buttons are bound again on every pass, which also stops a
			// running sync spin.
			setupUploadOfflineData();
			setupClearPreviousData();
			// Both counts are read on each pass. The returns count decides only whether the
			// returns table is built.
			int dsReturnCount =applicationModel.getMyInfoModel().getIntForSqlQuery("select count(*) from TelvanoDSReturns;");
			int productCount =applicationModel.getProductInfoApiModel().getCount();

		// Sale, loadout and return tables are built only when product info exists. The return
		// table additionally needs at least one row in TelvanoDSReturns. With no products, only the
		// order table is built, and only when activities are enabled. The generic form table is
		// built in every case.
		if(productCount>0){
			setTable();
			setLoadoutTable();
			setLatestSaleTable();
			if(dsReturnCount>0){
			setReturnTable();
			}
		}
		else if(applicationModel.isActivityEnabled()){
			setTable();
		}
			// The generic form table is rebuilt in every case. showOrHideTables then sets the
			// sales, returns and orders sections from the visits model, overriding the visibility
			// the builders chose.
			setGenericFormTable();
			showOrHideTables();
			break;

		case Performance:
			setVisibility(5);
			// Performance: draws the end-of-day data held by the model. A null result leaves the
			// table as it was.
			showEndOfDayData(applicationModel.getGetEndOfDayModel().getData());
			break;

		default:
			break;
		}
	}

	// 1 = profile, 2 = target and achievement, 3 = loadout, 4 = transactions, 5 = performance
	private void setVisibility(int i) {
        // All six section layouts are hidden first, so at most one is visible afterwards. The
        // transactions history layout is never made visible here.
        mMyProfileViewLayout.setVisibility(View.GONE);
		mLoadoutLayout.setVisibility(View.GONE);
		mPerformance.setVisibility(View.GONE);
		mTargetAndAchievementLayout.setVisibility(View.GONE);
		mTransactions.setVisibility(View.GONE);
		mTransactionsHistoryLayout.setVisibility(View.GONE);

        switch (i) {
        case 1:
            mMyProfileViewLayout.setVisibility(View.VISIBLE);
			break;

		case 2:
			mTargetAndAchievementLayout.setVisibility(View.VISIBLE);
			break;

        case 3:
			mLoadoutLayout.setVisibility(View.VISIBLE);
			break;

		case 4:
			mTransactions.setVisibility(View.VISIBLE);
			break;

		case 5:
			mPerformance.setVisibility(View.VISIBLE);
			// The end-of-day button is hidden whenever the performance section is shown, whatever
			// init decided.
			mEndOfDayButton.setVisibility(View.GONE);
			break;
		
		default:
			break;
		}
	}
	/**
	 * Opens the profile editor. onActivityResult reacts only to ATTENDANCE_REQUEST, so request
	 * code 7000 gets no handling of its own there; the profile is refilled by onResume when the
	 * fragment comes back to the foreground.
	 */
	private View.OnClickListener mUpdateProfileCLickListnener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent updateuserInfo = new Intent(getActivity(),
					UpdateUserInfoProfileActivity.class);
			startActivityForResult(updateuserInfo, 7000);
		}
	};

	private View.OnClickListener mMarkAttendanceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent markAttendance = new Intent(getActivity(), AttendanceView.class);
			// AttendanceView reads this boolean extra; its effect is defined there.
			// ATTENDANCE_REQUEST lets onActivityResult refresh the section when that screen
			// finishes.
			markAttendance.putExtra("mark_attendance_and_return", true);
			startActivityForResult(markAttendance, ATTENDANCE_REQUEST);
		}
	};

	private View.OnClickListener mSendOfflineDataClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any spin left from an earlier tap is stopped before the network check, so a failed
			// check leaves the icon still.
			clearAnimation();
			// Each link of the chain is checked for null before checkNetwork is asked. A missing
			// model or application counts as no network and shows the internet-check toast.
			if (applicationModel != null && applicationModel.getApplication() != null
					&& applicationModel.getApplication().checkNetwork()) {
				// The icon spins until clearAnimation runs. On the transactions section,
				// notifyDataUploaded reaches it through updateDisplay and setupUploadOfflineData.
				callAnimation();
				applicationModel.getEndOfDayModel().sendOfflineData();
			} else {
				String internetCheck = getResources().getString(R.string.internetcheck);
				showToast(internetCheck, Toast.LENGTH_SHORT);
			}
		}
	};

	private View.OnClickListener mClearPreviousDataClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Only asks for confirmation; the data is cleared in the OK handler that showAlert
			// builds.
			showAlert("All the old synced data will be DELETED. Do you want to continue?");
		}
	};

	/**
	 * Fills the profile's summary rows: today's and tomorrow's beats, outlet balance, pending
	 * collection, enrollment balance, custom HTML data and attendance. Each row is shown only when
	 * its value and the related workflow or company setting allow it, and hidden otherwise. Most
	 * rows are therefore set both ways on every pass.
	 */
	private void setBeatsBalAttendance() {
		// Today's beat row needs a saved beat whose name is not blank. A null name, a blank name
		// or no saved beat all hide it.
		if(applicationModel.getTodaysBeatModel().istodaysBeatInfoSaved()){
			String CurrentBeatName = applicationModel.getTodaysBeatModel().getTodaysBeatName();
			if(CurrentBeatName!=null)
			{
				mTodaysBeatTextView.setText(CurrentBeatName);
				if(CurrentBeatName.trim().equalsIgnoreCase(""))
				{
					mTodaysBeatLayout.setVisibility(View.GONE);
				}
				else
				{
					mTodaysBeatTextView.setVisibility(View.VISIBLE);
					mTodaysBeatLayout.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				mTodaysBeatLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			mTodaysBeatLayout.setVisibility(View.GONE);
		}
		
		String tomorrowBeatName = applicationModel
				.getGetUserInfoModel().getJsonUserInfo().getTomorrowbeatname();

		// Tomorrow's beat comes from the user info JSON; null or empty text hides the row.
		if (tomorrowBeatName!=null &&tomorrowBeatName.length() > 0) {
			mTomorrowBeatTextView.setText(tomorrowBeatName);
			mTomorrowBeatTextView.setVisibility(View.VISIBLE);
			mTomorrowsBeatLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mTomorrowsBeatLayout.setVisibility(View.GONE);
		}
		
		String balance = applicationModel.getGetUserInfoModel()
				.getJsonUserInfo().getUser().getBalance();

		// The balance row needs three things: non-empty text, an order or sale workflow count
		// above 0, and the company's outlet balance setting. Example: balance "1500" with order 0,
		// sale 1 and the setting on shows the row; with sale also 0 it is hidden.
		if (balance!=null && balance.length() > 0 && (applicationModel.getGetUserInfoModel()
				.getJsonUserInfo().getUser().getWorkflow().getOrder() > 0 || applicationModel.getGetUserInfoModel()
				.getJsonUserInfo().getUser().getWorkflow().getSale() > 0) && applicationModel.getGetCompanyInfoModel().isOutletBalanceVisible()) {

			mBalanceTextView.setText(balance);
			mBalanceTextView.setVisibility(View.VISIBLE);
			mBalanceLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mBalanceLayout.setVisibility(View.GONE);
		}
		
		// A value of 0 hides the pending collection row; any other value keeps it and writes the
		// sum computed below.
		int hidecollectionpanding = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().isHideCreditLimitAndOutletBalance());
		double pendingCollection = 0;
		// Sums each outlet's distinct balances, so an outlet listed on several beats with the same
		// balance counts once. Example: outlet 7 on two beats with balance 200 contributes 200,
		// not 400.
		String collectionQry = "select outlet_id,sum(distinct balance) from TelvanoBeatWiseOutlets group by outlet_id ;";

		Cursor collectionCursor = applicationModel.getApplication().getRawQueryCursor(collectionQry);
		// No collection workflow hides the row. Nothing below makes it visible again; the next
		// block only hides it or writes its text.
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getCollection() == 0)
			mPendingCollectionLayout.setVisibility(View.GONE);

		if(hidecollectionpanding == 0){
			mPendingCollectionLayout.setVisibility(View.GONE);
		}else{
			// Each outlet's balance sum is parsed through NumberUtils.parseDouble and added up.
			while(collectionCursor.moveToNext()){
				pendingCollection += NumberUtils.parseDouble(collectionCursor.getString(1));
			}
			// Rounded through the text returned by roundOff and parsed back, then shown with
			// Java's default double formatting, so a whole amount prints as 250.0.
			pendingCollection = NumberUtils.parseDouble(NumberUtils.roundOff(pendingCollection));
			mPendingCollection.setText(pendingCollection+"");
		}
		
		// The enrollment row needs a workflow object whose outlet enrollment count is above 0.
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo()
				.getUser().getWorkflow() != null && applicationModel.getGetUserInfoModel().getJsonUserInfo()
				.getUser().getWorkflow().getOutletenrollment() > 0) {
			mEnrollmentBalanceLayout.setVisibility(View.VISIBLE);
			
			// Remaining enrollments are the user's limit minus the outlets already enrolled: limit
			// 10 with 3 enrolled shows 7. The result is not clamped, so 12 enrolled against 10
			// shows -2.
			int balanceInt = NumberUtils.parseInt(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getOutletenrolmaxlimit())- applicationModel.getEnrolmentModel().getEnrolementListCount();
			mEnrollmentTextView.setText(""+ balanceInt);
			mEnrollmentTextView.setVisibility(View.VISIBLE);
			mEnrollmentBalanceLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mEnrollmentBalanceLayout.setVisibility(View.GONE);
		}
		
		String userCustomData = applicationModel.getMyInfoModel().getUserCustomData();
		if (userCustomData !=null && userCustomData.trim().length() > 0) {
			// The custom data is read as HTML, so its tags format the text instead of appearing in
			// it.
			mCustomDataTextView.setText(Html.fromHtml(userCustomData));
			mCustomDataTextView.setVisibility(View.VISIBLE);
			mCustomDataLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mCustomDataLayout.setVisibility(View.GONE);
		}
		
		// Today's date is written as yyyy-MM-dd into the SQL text, so only a row whose
		// attendance_date holds exactly that text matches.
		String QUERY_ATTENDANCE_TIME = "select attendance_time from TelvanoAttendanceTime where attendance_date='"+ DateTimeUtil.getTodaysDate("yyyy-MM-dd")+"';";
		String attendancetime = applicationModel.getShowNewOrdersModel().getStringForSqlQuery(QUERY_ATTENDANCE_TIME);
		
		String status = applicationModel.getGetUserInfoModel().getUserAttendanceStatusForPresentAbsent();


        // Attendance counts as not marked when the model says so or when no present/absent status
        // is known. The mark button and "Not Marked" are then shown. Otherwise the status and
        // today's time are shown and the button is hidden.
        if (applicationModel.getAttendanceModel().isAttendanceNotDone()	|| status == null || status.length() == 0) {
            mMarkAttendance.setVisibility(View.VISIBLE);
			mAttendanceTextView.setText("Not Marked");

		} else {
			mMarkAttendance.setVisibility(View.GONE);
			mAttendanceTextView.setText(status);
			mAttendanceTimeTextView.setText(attendancetime);
		}
       
        // The attendance section needs the attendance workflow. The time row inside it also needs
        // a non-empty time; an empty result hides only the time row.
        if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAttendance()>0)
        {
        	mAttendanceLayout.setVisibility(View.VISIBLE);
            if(!attendancetime.equalsIgnoreCase("")){
                mAttendanceTimeLayout.setVisibility(View.VISIBLE);
            }else {
                mAttendanceTimeLayout.setVisibility(View.GONE);
            }
        }
        else
        {
			mAttendanceLayout.setVisibility(View.GONE);
            mAttendanceTimeLayout.setVisibility(View.GONE);
        }
        
	}

    /**
     * Fills the profile header from the info model. A missing or blank name shows "NA", so the
     * name row is always visible. Every other field is hidden when null or empty, and HQ also
     * needs the company's show-HQ setting.
     */
    private void setUserProfileData() {

        String userName = applicationModel.getMyInfoModel().getUserName();
        String userAddress = applicationModel.getMyInfoModel().getUserAddress();
        String userEmail = applicationModel.getMyInfoModel().getUserEmail();
        String userPhone = applicationModel.getMyInfoModel().getuserPhone();
        String userHQ = applicationModel.getMyInfoModel().getuserHQ();

        String designation = applicationModel.getGetUserInfoModel()
                .getJsonUserInfo().getUser().getDesignation();

        if (userName != null && !userName.trim().equalsIgnoreCase("")) {
            mProfileName.setText(userName);
        } else {
            mProfileName.setText("NA");
        }
        mProfileName.setVisibility(View.VISIBLE);

        if ((userHQ != null && !userHQ.equalsIgnoreCase(""))
                && applicationModel.getGetCompanyInfoModel().isShowHq()) {
            mProfileHQ.setText(userHQ);
            mProfileHQ.setVisibility(View.VISIBLE);
        } else {
            mProfileHQ.setVisibility(View.GONE);
        }

        if (userAddress != null && !userAddress.equalsIgnoreCase("")) {
            mProfileAddress.setText(userAddress);
            mProfileAddress.setVisibility(View.VISIBLE);
        } else {
            mProfileAddress.setVisibility(View.GONE);
        }

        if (userEmail != null && !userEmail.equalsIgnoreCase("")) {
            mProfileEmail.setText(userEmail);
            mProfileEmail.setVisibility(View.VISIBLE);
        } else {
            mProfileEmail.setVisibility(View.GONE);
        }

        if (userPhone != null && !userPhone.equalsIgnoreCase("")) {
            mProfilePhone.setText(userPhone);
            mProfilePhone.setVisibility(View.VISIBLE);
        } else {
            mProfilePhone.setVisibility(View.GONE);
        }

        if (designation != null && designation.length() > 0) {
            mProfileDesignation.setText("Designation: " + designation);
            mProfileDesignation.setVisibility(View.VISIBLE);
        } else {
            mProfileDesignation.setVisibility(View.GONE);
        }

        // The stored profile picture is reduced to a 120 by 120 thumbnail. When no bitmap results,
        // the image view keeps the image it already shows.
        byte[] bytes = applicationModel.getImageDownloadModel()
                .getPicFromTable("TelvanoUsersProfilePic");
        Bitmap bmp = applicationModel.getImageDownloadModel()
                .getBitmapThumbnailFromByteArray(bytes, 120, 120);
        if (bmp != null) {
            mProfilePicImageView.setImageBitmap(bmp);
        }

    }

    /**
     * Shows the balance of each leave type. When the model's map is empty, the model is asked to
     * load the leave types once and the map is read again. If it is still empty the layout is left
     * untouched.
     */
    private void showLeaveTypesIfAvailable() {
        //setting leaves balance

        LinkedHashMap<Integer, Integer> leaveTypesAvailableHashMap = applicationModel.getAttendanceModel().getLeaveTypesAvailableHashMap();
        if (leaveTypesAvailableHashMap.isEmpty()) {
            applicationModel.getAttendanceModel().getLeaveTypes();
            leaveTypesAvailableHashMap = applicationModel.getAttendanceModel().getLeaveTypesAvailableHashMap();
        }

        if (!leaveTypesAvailableHashMap.isEmpty()) {
            // The old rows are removed before rebuilding, so repeated resumes do not stack
            // duplicate lines.
            mLeaveTypesLayout.removeAllViewsInLayout();

            //get leaveTypes from attendance model with leaveName and leave id
            mLeaveTypesLayout.removeAllViews();
            mLeaveTypesLayout.refreshDrawableState();
            HashMap<String, String> leaveIdNameHashMap = applicationModel.getAttendanceModel().getLeaveIdNameHAshMap();
            // Leave ids in the map's own order. The "Annual Leave Available" heading goes in
            // before the first one only.
            List<Integer> leaveIdList = new ArrayList<Integer>(leaveTypesAvailableHashMap.keySet());
            for (int i = 0; i < leaveIdList.size(); i++) {

                TextView leavesHeaderTextView;
                if (i == 0) {
                    leavesHeaderTextView = new TextView(getActivity());
                    leavesHeaderTextView.setText("Annual Leave Available");
                    leavesHeaderTextView.setTypeface(null, Typeface.BOLD);
                    mLeaveTypesLayout.addView(leavesHeaderTextView);
                }

                int leaveId = leaveIdList.get(i);
                int availableLeave = leaveTypesAvailableHashMap.get(leaveId);


                // Names are keyed by the id as text, while balances are keyed by Integer, hence
                // the "" + conversion. Example: id 3 with balance 5 and name Sick gives "Sick
                // balance :5"; a missing name prints as null.
                String leaveName = leaveIdNameHashMap.get("" + leaveId);
                leavesHeaderTextView = new TextView(getActivity());
                leavesHeaderTextView.setText(leaveName + " balance :" + availableLeave);
                mLeaveTypesLayout.addView(leavesHeaderTextView);

            }
            TextView leavesHeaderTextView;

            leavesHeaderTextView = new TextView(getActivity());
            // The closing line shows the leave count the attendance model reports for this month.
            leavesHeaderTextView.setText("Leaves availed this month: " + applicationModel.getAttendanceModel().getMonthlyLeaveAvailable());
            mLeaveTypesLayout.addView(leavesHeaderTextView);

            mLeaveTypesLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Looks up every view and reads the company settings the builders rely on. It does nothing
     * while applicationModel is null, which also leaves mMyInfoType unset. It ends with
     * setMyInfoType, so the section type is read from the current arguments after the views exist.
     */
    private void init() {
        if (applicationModel != null) {

            mMyProfileViewLayout = (LinearLayout) mView
                    .findViewById(R.id.my_profile_page);
            mTargetAndAchievementLayout = (LinearLayout) mView
                    .findViewById(R.id.tanda_layout);

            mLoadoutLayout = (LinearLayout) mView
                    .findViewById(R.id.loadout_linearLayout);

            mTransactions = (LinearLayout) mView
                    .findViewById(R.id.transactions);

            transactionTodayOrder = (TextView) mView.findViewById(R.id.order_header);
            String todaysordersString = "";
            // The orders heading comes from a string resource when the application context has
            // resources; otherwise it stays empty.
            if (ApplicationModel.getContext().getResources() != null) {
                todaysordersString += ApplicationModel.getContext().getResources().getString(R.string.todaySoRders);
            }

            // With activities enabled the heading reads "Todays Activity", and setTable also
            // blanks its quantity headings.
            if (applicationModel.isActivityEnabled()) {
                transactionTodayOrder.setText("Todays Activity");
            } else {
                transactionTodayOrder.setText(todaysordersString);
            }


            mPerformance = (LinearLayout) mView
                    .findViewById(R.id.get_eod_ll);

            mTransactionsHistoryLayout = (LinearLayout) mView
                    .findViewById(R.id.transactionsHistoryLayout);

            mProfilePicImageView = (ImageView) mView
                    .findViewById(R.id.profile_pic);
            mProfileName = (TextView) mView.findViewById(R.id.profile_name);
            mProfileHQ = (TextView) mView.findViewById(R.id.profile_hq);
            mProfileAddress = (TextView) mView.findViewById(R.id.profile_address);
            mProfilePhone = (TextView) mView.findViewById(R.id.profile_phone);
            mProfileEmail = (TextView) mView.findViewById(R.id.profile_email);
            mProfileDesignation = (TextView) mView
                    .findViewById(R.id.profile_designation);

            mTodaysBeatLayout = (LinearLayout) mView
                    .findViewById(R.id.todaysbeatLayout);
            mTodaysBeatTextView = (TextView) mView
                    .findViewById(R.id.todaysbeat_textview);
            mTomorrowsBeatLayout = (LinearLayout) mView
                    .findViewById(R.id.tomorrowbeatLayout);
            mTomorrowBeatTextView = (TextView) mView
                    .findViewById(R.id.tomorrow_beat_textview);

            mAttendanceLayout = (LinearLayout) mView
                    .findViewById(R.id.attendance_layout);
            mAttendanceTextView = (TextView) mView
                    .findViewById(R.id.attendance_status_textview);
            mAttendanceTimeLayout = (LinearLayout) mView
                    .findViewById(R.id.attendancetime_layout);
            mAttendanceTimeTextView = (TextView) mView
                    .findViewById(R.id.attendance_time_textview);

            mBalanceLayout = (LinearLayout) mView.findViewById(R.id.balance_ll);
            mBalanceTextView = (TextView) mView
                    .findViewById(R.id.creditlimit2_textView);

            mPendingCollectionLayout = (LinearLayout) mView
                    .findViewById(R.id.pendingcollection_layout);
            mPendingCollection = (TextView) mView
                    .findViewById(R.id.pending_collection_textview);

            mClaimsLayout = (LinearLayout) mView
                    .findViewById(R.id.claims_ll);

            mEnrollmentBalanceLayout = (LinearLayout) mView.findViewById(R.id.enrol_ll);
            mEnrollmentTextView = (TextView) mView.findViewById(R.id.enrol_tv);

            mLeaveTypesLayout = (LinearLayout) mView.findViewById(R.id.leaves_types_balance);

            mCustomDataLayout = (LinearLayout) mView
                    .findViewById(R.id.custom_data_ll);
            mCustomDataTextView = (TextView) mView
                    .findViewById(R.id.custom_data_tv);

            mProfileUpdateButton = (Button) mView
                    .findViewById(R.id.edit_newinfo);
            mProfileUpdateButton
                    .setOnClickListener(mUpdateProfileCLickListnener);

            mMarkAttendance = (Button) mView.findViewById(R.id.markAttendance);
            mMarkAttendance
                    .setOnClickListener(mMarkAttendanceClickListener);

            mXtargetLayoutDis = (LinearLayout) mView
                    .findViewById(R.id.LinearLayoutTarget1_dis);
            mXtargetTableDis = (TableLayout) mView
                    .findViewById(R.id.nTableLayout_dis);

            mXtargetLayout = (LinearLayout) mView
                    .findViewById(R.id.LinearLayoutTarget1);
            mCategoriesTargetTable = (TableLayout) mView
                    .findViewById(R.id.tableLayout_category);
            mXtargetTable = (TableLayout) mView
                    .findViewById(R.id.nTableLayout);

            mTotalTargetLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.total_targets_ll);


            // With converted cases "1" the total target row starts hidden; setTargetTable may show
            // it again with the focused quantities.
            if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getConvertedcases()
                    .equalsIgnoreCase("1")) {
                mTotalTargetLinearLayout.setVisibility(View.GONE);
            } else {
                mTotalTargetLinearLayout.setVisibility(View.VISIBLE);
            }

            mCategoriesLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.categories_layout);
            mTotalTargetLinearLayoutDis = (LinearLayout) mView
                    .findViewById(R.id.total_targets_ll_dis);
            totTarget = (TextView) mView.findViewById(R.id.targetAmount);
            totAcheivement = (TextView) mView
                    .findViewById(R.id.targetAchievment);
            mParentGraphTandA = (LinearLayout) mView
                    .findViewById(R.id.LinearLayoutTarget1_GRAPH_PARENT_LAYOUT);
            mChildGraph = (LinearLayout) mView
                    .findViewById(R.id.graph_tandA);

            mParentGraphTandACollection = (LinearLayout) mView
                    .findViewById(R.id.LinearLayoutTarget1_GRAPH_PARENT_LAYOUT_collection);
            mChildGraphCollection = (LinearLayout) mView
                    .findViewById(R.id.graph_tandA_collection);

            mParentGraphTandADis = (LinearLayout) mView
                    .findViewById(R.id.LinearLayoutTarget1_GRAPH_PARENT_LAYOUT_DIS);
            mChildGraphDis = (LinearLayout) mView
                    .findViewById(R.id.graph_tandA_dis);

            mLoadoutTable = (TableLayout) mView
                    .findViewById(R.id.loadout_table_layout);

            mOrdersTableLayout = (TableLayout) mView
                    .findViewById(R.id.orders_table_layout);
            mOrdersLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.ordertable_linearlayout);

            mSaleTableLayout = (TableLayout) mView
                    .findViewById(R.id.sales_table_layout);
            mSalesTableLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.sales_linearlayout);

            mReturnTableLayout = (TableLayout) mView
                    .findViewById(R.id.returns_table_layout);
            mReturnsTableLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.returns_linearlayout);

            mGenericFormLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.genericform_linearlayout);
            mGenericFormTableLayout = (TableLayout) mView
                    .findViewById(R.id.genericform_tableLayout);

            // The outlet alias and the quantity settings are read once per init and used by every
            // table builder below.
            mUiAliasOutletName = applicationModel.getGetCompanyInfoModel()
                    .getUiAliasesValue("OUTLET");
            mUseSizeForCalculation = applicationModel
                    .getGetCompanyInfoModel()
                    .getJsonCompanyInfo()
                    .getSetting()
                    .getUsesizeforcalculation();
            qtyincases = applicationModel
                    .getGetCompanyInfoModel().getJsonCompanyInfo().getSetting()
                    .getQtyincases();

            mEndOfDayButton = (Button) mView.findViewById(R.id.get_eod_button);
            // The end-of-day button is hidden when the user has an LMS workflow or activities are
            // enabled; setVisibility also hides it in the performance section.
            if ((applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) || applicationModel.isActivityEnabled()) {
                mEndOfDayButton.setVisibility(View.GONE);
            }
            mEndOfDayTableLayout = (TableLayout) mView.findViewById(R.id.get_eod_tl);

            // Same format as the first ten characters of an order line's creation stamp, which
            // setTargetTable compares against it.
            todaysDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd");

            mTransactionsHistory = (WebView) mView
                    .findViewById(R.id.transactionsHistory);

            // Must run last. The section type decides what updateDisplay fills, and reading it
            // needs the arguments written by setFragmentDetail.
            setMyInfoType();

        }

    }

    /**
     * Turns the stored "args" text into a section. It assumes an arguments bundle exists, which
     * setFragmentDetail guarantees. valueOf throws for any text that is not a constant name, and
     * that case leaves the type null, as a missing value does.
     */
    private void setMyInfoType() {
        String arguments = getArguments().getString("args");
        mMyInfoType = null;
        if (arguments != null) {
            try {
                mMyInfoType = AdapterEnum.valueOf(arguments);
            } catch (Exception e) {
                // Unknown value: leave the type unset
                mMyInfoType = null;
            }
        }

    }

    /**
     * Shows a modal, indeterminate progress dialog that the user may cancel. A blank message is
     * replaced by the pleaseWait string, so "  " shows the same text as both title and body.
     */
    protected void showProgress(String progressMessage) {
        String pleaseWait = getResources().getString(R.string.pleaseWait);

        String message = progressMessage.trim().equalsIgnoreCase("") ? pleaseWait : progressMessage;

        mProgressDialog = ProgressDialog.show(getActivity(), pleaseWait,
                message, true);
        mProgressDialog.setCancelable(true);

    }

    /**
     * Can be called repeatedly: the dialog is dismissed at most once and the field cleared. An
     * exception from dismiss, such as one raised when its window is already gone, is printed and
     * ignored.
     */
    protected void dismissProgress() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    /**
     * Reads the SKU target response, parses it with Gson and draws the SKU and category tables.
     * The SKU layout is hidden first and shown again only after a successful parse. Users with
     * neither an order nor a sale workflow get nothing. Success and failure toasts appear only
     * when onButtonClick is true, while parse errors always produce a toast.
     */
    private void startGetLatestTargetUpdate(boolean onButtonClick) {
        mXtargetLayout.setVisibility(View.GONE);

        boolean showTarget = false;

        if (applicationModel.getGetUserInfoModel().getJsonUserInfo()
                .getUser().getWorkflow().getOrder() > 0) {
            showTarget = true;
        }

        else if (applicationModel.getGetUserInfoModel()
                .getJsonUserInfo().getUser().getWorkflow().getSale() > 0) {
            showTarget = true;
        }
        if (!showTarget) {
            return;
        }
        // The model supplies the SKU response text; the distributor path calls the same method
        // with true instead of false.
        String response = applicationModel
                .getTargetsAndAcheivements().getresponse(false);

        try {
            Gson gsonParser = new Gson();
            // Gson returns null for a null response, which skips all drawing without a toast.
            gTarget = gsonParser.fromJson(
                    response, MTarget.class);

            if (gTarget != null) {
                if (gTarget.getResult()) {
                    if (onButtonClick) {
                        showToast(
                                "Downloaded Targets And Achievements successfully",
                                Toast.LENGTH_SHORT);
                    }
                    // Hidden here; setTargetCategoryTable makes it visible again only when it has
                    // category rows to show.
                    mCategoriesLinearLayout.setVisibility(View.GONE);

                    setTargetTable();
                    String enableTarget = applicationModel.getGetCompanyInfoModel()
                            .getJsonCompanyInfo()
                            .getSetting().getDonotshowskuintargets();
                    // Category totals are built only when SKUs are shown in targets, that is when
                    // the setting is "0".
                    if (enableTarget.equalsIgnoreCase("0")) {
                        setTargetCategoryTable();
                    }
                    mXtargetLayout.setVisibility(View.VISIBLE);
                } else {
                    if (onButtonClick) {
                        showToast(gTarget.getReason(),
                                Toast.LENGTH_SHORT);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException is a subclass of JsonParseException, so malformed JSON lands in
            // this handler and other parse failures in the next one.
            e.printStackTrace();
            showToast("JsonSyntaxException " + e.getMessage(),
                    Toast.LENGTH_SHORT);
        } catch (JsonParseException e) {
            showToast("JsonParseException " + e.getMessage(),
                    Toast.LENGTH_SHORT);
        }
    }


    /**
     * Draws one row per product category with summed target and achievement and a run rate. The
     * per-category totals are computed only while the model's cache is empty, then stored there.
     * Later calls reuse the cached totals, whatever mCategoryWiseTargetAchievements holds by then.
     */
    private void setTargetCategoryTable() {

        if (applicationModel.getTargetsAndAcheivements().getUniqueCategoryWiseTargetAchievement().isEmpty()) {
            // Grouping works by name. Every distinct category name collected by
            // setTargetCategoryTable's caller is matched, ignoring case, against every SKU entry,
            // so the work grows with categories times SKUs.
            List<MCustomTargetsAchievements> customtTndAList = new ArrayList<MCustomTargetsAchievements>(mCategoryWiseTargetAchievements.values());

            Set<String> mnewList = new HashSet<String>(mSkuCategoryHashMap.values());
            LinkedHashMap<String, MCustomTargetsAchievements> customTandAHashMap = new LinkedHashMap<String, MCustomTargetsAchievements>();
            MCustomTargetsAchievements customTandA;

            for (String nItem : mnewList) {
                for (MCustomTargetsAchievements item : customtTndAList) {
                    if (nItem.equalsIgnoreCase(item.getCategoryName())) {

                        PTarget ptarget = item.getTarget();

                        String targetStr = ptarget.getTarget();
                        String achievement = ptarget.getAchievement();


                        // A repeated category adds the earlier running total to this SKU's figures
                        // and writes the sum into this SKU's own PTarget, which then replaces the
                        // map entry. Example: two SKUs in one category with target 10, achievement
                        // 4 and target 5, achievement 1 end as target 15 and achievement 5, held
                        // in the second SKU's PTarget.
                        if (!customTandAHashMap.isEmpty() && customTandAHashMap.containsKey(nItem)) {

                            PTarget tempTarget = customTandAHashMap.get(nItem).getTarget();

                            String tempTargetStr = tempTarget.getTarget();
                            String tempAchievementStr = tempTarget.getAchievement();

                            Double totTarget = (NumberUtils.parseDouble(tempTargetStr) + NumberUtils.parseDouble(targetStr));

                            totTarget = NumberUtils.roundOffDouble(totTarget, 2);

                            Double totAch = (NumberUtils.parseDouble(achievement) + NumberUtils.parseDouble(tempAchievementStr));

                            totAch = NumberUtils.roundOffDouble(totAch, 2);

                            targetStr = "" + NumberUtils.roundOff(totTarget, 2);
                            achievement = "" + totAch;

                            ptarget.setTarget(targetStr);
                            ptarget.setAchievement(achievement);

                        }
                        customTandA = new MCustomTargetsAchievements();
                        customTandA.setTarget(ptarget);
                        customTandA.setCategoryName(nItem);
                        customTandAHashMap.put(nItem, customTandA);
                    }
                }

            }
            // Cached in the model, keyed by category name in the order the names were first
            // matched.
            applicationModel.getTargetsAndAcheivements().setUniqueCategoryWiseTargetAchievement(customTandAHashMap);

        }

        LinkedHashMap<String, MCustomTargetsAchievements> uniqueCategoryTargetsAchievements = applicationModel.getTargetsAndAcheivements().getUniqueCategoryWiseTargetAchievement();


        // With no categories nothing is drawn and the layout stays as the caller left it.
        if (!uniqueCategoryTargetsAchievements.isEmpty()) {

            mCategoriesTargetTable.removeAllViewsInLayout();
            mCategoriesTargetTable.removeAllViews();
            mCategoriesTargetTable.refreshDrawableState();

            mCategoriesLinearLayout.setVisibility(View.VISIBLE);

            // Row positions: the header goes at 0 and each category row at the next index.
            int iIndex = 0;

            mRow = new TableRow(getActivity());
            mRow.setId(iIndex);
            mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Weight 0 for the three number columns and weight 1 for the name column, so any extra
            // width goes to the name.
            TableRow.LayoutParams xParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);


            TextView headerName = new TextView(getActivity());

            headerName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            headerName.setText("Categories");

            TextView headerTarget = new TextView(getActivity());
            headerTarget.setLayoutParams(xParams);
            headerTarget.setText("TGT");
            headerTarget.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView headerAcheivement = new TextView(getActivity());
            headerAcheivement.setLayoutParams(xParams);
            headerAcheivement.setText("Ach");
            headerAcheivement.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView headerRunrate = new TextView(getActivity());
            headerRunrate.setLayoutParams(xParams);
            headerRunrate.setText("RR");
            headerRunrate.setGravity(Gravity.CENTER_HORIZONTAL);


            mRow.addView(headerName);
            mRow.addView(headerTarget);
            mRow.addView(headerAcheivement);
            mRow.addView(headerRunrate);
            mRow.setBackgroundColor(Color.WHITE);
            mCategoriesTargetTable.addView(mRow, iIndex, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


            ArrayList<String> keys = new ArrayList<String>(uniqueCategoryTargetsAchievements.keySet());

            for (String category : keys) {
                MCustomTargetsAchievements temp = uniqueCategoryTargetsAchievements.get(category);

                String categoryName = temp.getCategoryName();


                // Rounded to two places for display, then parsed back, so the run rate uses
                // exactly the figures shown.
                String sTarget = NumberUtils.roundOff(NumberUtils.parseDouble(temp.getTarget().getTarget()), 2);

                String sAchievement = NumberUtils.roundOff(NumberUtils.parseDouble(temp.getTarget().getAchievement()), 2);

                Logg.d("MyInfoFragment", "inside Categoriestable");

                mRow = new TableRow(getActivity());
                mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                varName = new TextView(getActivity());
                varTarget = new TextView(getActivity());
                varAcheivement = new TextView(getActivity());
                varRunrate = new TextView(getActivity());

                xParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);

                varName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
                varTarget.setLayoutParams(xParams);
                varAcheivement.setLayoutParams(xParams);
                varRunrate.setLayoutParams(xParams);


                varTarget.setGravity(Gravity.CENTER_HORIZONTAL);
                varAcheivement.setGravity(Gravity.CENTER_HORIZONTAL);
                varRunrate.setGravity(Gravity.CENTER_HORIZONTAL);

                Double iTarget = NumberUtils.parseDouble(sTarget);
                Double iAchievment = NumberUtils.parseDouble(sAchievement);
                int iDateDifference = applicationModel.getTargetsAndAcheivements().dateDifference();
                Logg.d("MyInfoFragment", "DateDifference:" + iDateDifference + "");

                String sRunRate = new String();

                // Run rate with days left: the remaining gap is spread over the days and shown as
                // a whole number rounded up when above 0.5, otherwise rounded up to hundredths.
                // Example: target 100, achievement 40, 7 days gives 60 / 7 = 8.57, shown 9; target
                // 10, achievement 9.8, 4 days gives 0.05. Once the achievement reaches the target
                // the cell reads Achieved.
                if (iDateDifference > 0) {
                    if (iTarget > iAchievment) {
                        Double fRunRate = ((iTarget - iAchievment) / iDateDifference);

             /*RunRate*/
                        if (fRunRate > 0.500) {

                            int iRunRate = (int) Math.ceil(fRunRate);
                            sRunRate = Integer.toString(iRunRate);

                        } else {
                            fRunRate = Math.ceil(fRunRate * 100) / 100;
                            sRunRate = Double.toString(fRunRate);

                        }
                    } else {
                        Double fRunRate = (iTarget - iAchievment);


                        String temp2 = Double.toString(fRunRate);

                        if (fRunRate > 0) {
                            sRunRate = "+" + temp2;
                        } else
                            sRunRate = "Achieved";
                    }
                } else {
                    // No days left (a difference of 0 or less): the gap itself is shown with a
                    // leading +, rounded up the same way. Example: target 50, achievement 47.2
                    // gives 2.8, shown +3; achievement 49.7 gives +0.3.
                    Double fRunRate = (iTarget - iAchievment);
                    if (fRunRate > 0.500) {
                        int iRunRate = (int) Math.ceil(fRunRate);
                        String temp2 = Integer.toString(iRunRate);

                        sRunRate = "+" + temp2;
                    } else {
                        fRunRate = Math.ceil(fRunRate * 100) / 100;

                        String temp2 = Double.toString(fRunRate);
                        sRunRate = "+" + temp2;
                    }
                }

                varName.setText(categoryName);
                varTarget.setText(sTarget);
                varAcheivement.setText(sAchievement);
                varRunrate.setText(sRunRate);

                mRow.addView(varName);
                mRow.addView(varTarget);
                mRow.addView(varAcheivement);
                mRow.addView(varRunrate);
                mRow.setBackgroundColor(Color.WHITE);
                TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                // A one-pixel top margin separates consecutive rows.
                yParams.setMargins(0, 1, 0, 0);

                iIndex = iIndex + 1;
                mCategoriesTargetTable.addView(mRow, iIndex, yParams);
            }

        }
    }

    /**
     * Start Loadout table
     */
    public void setLoadoutTable() {
        // Rebuilds the loadout table. A header comes first, then for each starting-loadout row its
        // loadout, sold, returned and current stock quantities, with a category banner before the
        // first row of each category, and finally a bold total row. Quantities are cast to int
        // unless decimal quantities are enabled.
        int iIndex = 0;

        mLoadoutTable.removeAllViewsInLayout();
        mLoadoutTable.removeAllViews();
        mLoadoutTable.refreshDrawableState();

        double grossLoadout = 0;
        double grossSale = 0;
        double grossReturn = 0;
        double grossStock = 0;

        mRow = new TableRow(getActivity());
        mRow.setId(iIndex);
        mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Width 0 with weights makes the row share its width by weight: the product column has 2
        // and each of the four number columns 1, so the product name gets a third of the row.
        TableRow.LayoutParams setTableRowLabelLayout1 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        TableRow.LayoutParams setTableRowLabelLayout2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f);

        // Gravity and margin live on this shared params object, so every number cell, header and
        // total alike, gets them.
        setTableRowLabelLayout1.gravity = Gravity.TOP;


        setTableRowLabelLayout1.setMargins(0, 0, 0, 10);

        TextView headerName = new TextView(getActivity());
        headerName.setLayoutParams(setTableRowLabelLayout2);
        headerName.setText("Product");
        headerName.setTextSize(12);

        TextView headerLoadout = new TextView(getActivity());
        headerLoadout.setLayoutParams(setTableRowLabelLayout1);
        headerLoadout.setText("Loadout");
        headerLoadout.setTextSize(12);

        TextView headerSale = new TextView(getActivity());
        headerSale.setLayoutParams(setTableRowLabelLayout1);
        headerSale.setText(UiAliasConstantValues.SALE);
        headerSale.setTextSize(13);

        TextView headerReturnSale = new TextView(getActivity());
        headerReturnSale.setLayoutParams(setTableRowLabelLayout1);
        headerReturnSale.setText("Return");
        headerReturnSale.setTextSize(12);

        TextView headerCurrentStock = new TextView(getActivity());
        headerCurrentStock.setLayoutParams(setTableRowLabelLayout1);
        headerCurrentStock.setText("Stock");
        headerCurrentStock.setTextSize(12);

        mRow.addView(headerName);
        mRow.addView(headerLoadout);
        mRow.addView(headerSale);
        mRow.addView(headerReturnSale);
        mRow.addView(headerCurrentStock);
        mRow.setBackgroundColor(Color.WHITE);
        // Header at index 0; iIndex then counts every banner and row inserted after it.
        mLoadoutTable.addView(mRow, iIndex, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Ordering by category_id keeps each category's rows together. The banner logic below
        // depends on that: a banner is added only the first time a category id appears.
        String query = "select * from TelvanoStartingLoadout order by category_id;";
        Cursor viewCursor = applicationModel.getApplication().getRawQueryCursor(query);


        HashMap<String, String> categoryHashmap = new HashMap<String, String>();
        // Number of columns a category banner spans.
        int columnCount = 5;

        while (viewCursor.moveToNext()) {
            int jIndex = 0;

            mRow = new TableRow(getActivity());
            mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            Name = new TextView(getActivity());

            Loadout = new TextView(getActivity());

            Sale = new TextView(getActivity());
            CurrentStock = new TextView(getActivity());
            ReturnSale = new TextView(getActivity());

            Name.setLayoutParams(setTableRowLabelLayout1);
            Loadout.setLayoutParams(setTableRowLabelLayout1);
            CurrentStock.setLayoutParams(setTableRowLabelLayout1);
            ReturnSale.setLayoutParams(setTableRowLabelLayout1);


            // The product name and the loadout are read by position (1 and 3), the rest by column
            // name, so those two positions must not move.
            Name.setText(viewCursor.getString(1));
            Name.setLayoutParams(setTableRowLabelLayout2);


            double quantities = NumberUtils.parseDouble(viewCursor.getString(viewCursor.getColumnIndex("quantity")));
            double sold = NumberUtils.parseDouble(viewCursor.getString(viewCursor.getColumnIndex("sold")));
            double loadout = NumberUtils.parseDouble(viewCursor.getString(3));
            String nonPayment = viewCursor.getString(viewCursor.getColumnIndex("nonpayment"));
            String notSelling = viewCursor.getString(viewCursor.getColumnIndex("notselling"));

            String damaged = viewCursor.getString(viewCursor.getColumnIndex("damaged"));
            String expired = viewCursor.getString(viewCursor.getColumnIndex("expired"));

            String categoryId = viewCursor.getString(viewCursor.getColumnIndex("category_id"));
            String categoryName = viewCursor.getString(viewCursor.getColumnIndex("category_name"));

            double salereturn = 0;

            // The return-as-replacement setting changes both which columns count as returns and
            // how they affect stock. Example: quantity 100, sold 30, returns 5 gives stock 65 when
            // returns are replacements (damaged plus expired, subtracted) and 75 otherwise
            // (non-payment plus not-selling, added back).
            if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
                salereturn = NumberUtils.parseDouble(damaged) + NumberUtils.parseDouble(expired);
            } else {
                salereturn = NumberUtils.parseDouble(nonPayment) + NumberUtils.parseDouble(notSelling);
            }

            double currentStock = 0;
            if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
                currentStock = quantities - sold - salereturn;
            } else {
                currentStock = quantities - sold + salereturn;
            }
            grossStock += currentStock;
            grossReturn += salereturn;
            grossSale += sold;
            // Adds the same column-3 value that the row shows as its loadout.
            grossLoadout += NumberUtils.parseDouble(viewCursor.getString(3));
            // Int casts truncate, so 12.7 shows as 12; decimal mode below replaces these strings
            // with two-place roundings.
            String loadoutStr = "" + ((int) loadout);
            String currentStockStr = "" + ((int) currentStock);
            String saleReturnStr = "" + ((int) salereturn);
            String soldStr = "" + ((int) sold);


            if (mQuantityInDecimal) {
                loadoutStr = NumberUtils.roundOff(loadout, 2);
                currentStockStr = NumberUtils.roundOff(currentStock, 2);
                saleReturnStr = NumberUtils.roundOff(salereturn, 2);
                soldStr = NumberUtils.roundOff(sold, 2);
            }

            Loadout.setText("  " + loadoutStr);
            Loadout.setLayoutParams(setTableRowLabelLayout1);
            CurrentStock.setText("  " + currentStockStr);
            CurrentStock.setLayoutParams(setTableRowLabelLayout1);
            ReturnSale.setText("  " + saleReturnStr);
            ReturnSale.setLayoutParams(setTableRowLabelLayout1);
            Sale.setText("  " + soldStr);
            Sale.setLayoutParams(setTableRowLabelLayout1);

            mRow.addView(Name);
            mRow.addView(Loadout);
            mRow.addView(Sale);
            mRow.addView(ReturnSale);
            mRow.addView(CurrentStock);

            TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.2f);
            // jIndex is declared inside the loop, so it is 0 here on every row and each row gets
            // the two-pixel top margin.
            if (jIndex == 0) {
                yParams.setMargins(0, 2, 0, 0);
            } else {
                yParams.setMargins(0, 0, 0, 0);
            }


            // A new category takes one index for its banner before its first row. Example: the
            // first row of category 3 with iIndex at 0 puts the banner at 1 and the row at 2.
            if (categoryHashmap.get(categoryId) == null) {
                categoryHashmap.put(categoryId, categoryName);
                iIndex = iIndex + 1;
                addHeaderRow(categoryName, columnCount, iIndex);
            }
            iIndex = iIndex + 1;
            jIndex = jIndex + 1;

            mLoadoutTable.addView(mRow, iIndex, yParams);
            mRow.setBackgroundColor(Color.WHITE);
        }


        // Totals are truncated like the row values unless decimal mode is on.
        String grossLoadoutStr = ("" + ((int) grossLoadout));
        String grossSaleStr = ("" + ((int) grossSale));
        String grossStockStr = ("" + ((int) grossStock));
        String grossReturnStr = ("" + ((int) grossReturn));


        if (mQuantityInDecimal) {
            grossLoadoutStr = NumberUtils.roundOff(grossLoadout, 2);

            grossSaleStr = NumberUtils.roundOff(grossSale, 2);

            grossStockStr = NumberUtils.roundOff(grossStock, 2);

            grossReturnStr = NumberUtils.roundOff(grossReturn, 2);

        }

        mRow = new TableRow(getActivity());
        mRow.setId(iIndex + 1);
        mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView Total = new TextView(getActivity());
        TextView LoadoutTotal = new TextView(getActivity());
        TextView SaleTotal = new TextView(getActivity());
        TextView ReturnSaleTotal = new TextView(getActivity());
        TextView CurrentStockTotal = new TextView(getActivity());

        Total.setText(" Total\t ");
        Total.setLayoutParams(setTableRowLabelLayout2);
        Total.setTypeface(Typeface.DEFAULT_BOLD);

        LoadoutTotal.setText("  " + grossLoadoutStr);
        LoadoutTotal.setLayoutParams(setTableRowLabelLayout1);
        LoadoutTotal.setTypeface(Typeface.DEFAULT_BOLD);

        SaleTotal.setText("  " + grossSaleStr);
        SaleTotal.setLayoutParams(setTableRowLabelLayout1);
        SaleTotal.setTypeface(Typeface.DEFAULT_BOLD);

        ReturnSaleTotal.setText("  " + grossReturnStr);
        ReturnSaleTotal.setLayoutParams(setTableRowLabelLayout1);
        ReturnSaleTotal.setTypeface(Typeface.DEFAULT_BOLD);

        CurrentStockTotal.setText("  " + grossStockStr);
        CurrentStockTotal.setLayoutParams(setTableRowLabelLayout1);
        CurrentStockTotal.setTypeface(Typeface.DEFAULT_BOLD);


        mRow.addView(Total);
        mRow.addView(LoadoutTotal);
        mRow.addView(SaleTotal);
        mRow.addView(ReturnSaleTotal);
        mRow.addView(CurrentStockTotal);

        // The total row goes right after the last product row, or right after the header when the
        // cursor was empty.
        mLoadoutTable.addView(mRow, iIndex + 1, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


        if (viewCursor != null && !viewCursor.isClosed()) {
            viewCursor.close();
        }

    }

	/**
	 * Builds the target and achievement table from gTarget and the company
	 * settings: a header row, one row per SKU, today's orders of SKUs without
	 * targets, and the total rows.
	 */
	@SuppressLint({ "DoubleMath", "DoubleMath", "DoubleMath", "DoubleMath" })
	private void setTargetTable() {
		// Draws from gTarget; when its result is false, nothing but the stored dates changes. With
		// SKU names shown (donotshowskuintargets "0") every SKU gets its own row and the summary
		// rows follow the last one. With any other value only sums are collected and a single
		// "Total:" row is drawn at the end. Each SKU entry is removed from the response map after
		// it is handled.
		boolean bResult = gTarget.getResult();
		String sReason = gTarget.getReason();
		String startDate = gTarget.getStartdate();
		String endDate = gTarget.getEnddate();
		// Dates are stored before any check, so updateDisplay can pass them to Chart.
		setStartDate(startDate);
		setEndDate(endDate);
		if (applicationModel.getGetCompanyInfoModel() == null) {
			return;
		}
		String dontShowskuName = applicationModel.getGetCompanyInfoModel()
				.getJsonCompanyInfo().getSetting().getDonotshowskuintargets();

		// Running sums over the SKU rows that are shown; the summary rows read them after the last
		// SKU.
		double totalTargets = 0.0, totalAch = 0.0,totalRunR = 0.0, totalPDayAch = 0.0;

		if (bResult) {

			DTarget dTargetAchievment = gTarget.getTargetachievement();
			String sTargetAmount = dTargetAchievment.getTargetamount();
			String sAmountAchievment = dTargetAchievment.getAmountachievement();
			String lpsc = dTargetAchievment.getLpsc();
			String lpscAch = dTargetAchievment.getLpscachievement();
			String tlsd = dTargetAchievment.getTlsd();
			String tlsdAch = dTargetAchievment.getTlsdachievement();
			String productiveCall = dTargetAchievment.getPercentproductivecall();
			String productiveCallAch = dTargetAchievment.getPercentproductivecallachievement();
			dTargetAchievment.getRunrate();
			// New chart data on each build; addColumnsToTable appends to it.
			mTandAData = new ArrayList<Double>();

			// The total target row is hidden when SKU names are suppressed or converted cases is
			// "1"; otherwise its visibility is left as init set it.
			if (dontShowskuName.equalsIgnoreCase("1")
					|| applicationModel.getGetCompanyInfoModel()
							.getJsonCompanyInfo().getSetting()
							.getConvertedcases().equalsIgnoreCase("1")) {
				mTotalTargetLinearLayout.setVisibility(View.GONE);
				
			} else {
				if (applicationModel.getGetCompanyInfoModel()
						.getJsonCompanyInfo().getSetting()
						.getConvertedcases().equalsIgnoreCase("1")) {
					totTarget.setText(sTargetAmount);

					totAcheivement.setText(sAmountAchievment);
					mTotalTargetLinearLayout.setVisibility(View.VISIBLE);
				}
			}

			Logg.d("MyInfoFragment", "inside setTable");
			int iIndex = 0;

			// Old rows are removed so the table is rebuilt from the header down.
			mXtargetTable.removeAllViewsInLayout();
			mXtargetTable.removeAllViews();
			mXtargetTable.refreshDrawableState();

			mRow = new TableRow(getActivity());
			mRow.setId(iIndex);
			mRow.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			TextView nameTitle = new TextView(getActivity());
			nameTitle.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT, 1));
			nameTitle.setText("Name");
			TableRow.LayoutParams xParamss = new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT, 0);
			TextView targetTitle = new TextView(getActivity());
			targetTitle.setLayoutParams(xParamss);
			targetTitle.setText("   TGT   ");
			targetTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			TextView achievementTitle = new TextView(getActivity());
			achievementTitle.setLayoutParams(xParamss);
			achievementTitle.setText("   Ach   ");
			TextView runrateTitle = new TextView(getActivity());
			runrateTitle.setLayoutParams(xParamss);
			runrateTitle.setText("    RR   ");
			// With SKU names suppressed the header keeps an empty name cell, so the other headings
			// stay in their columns.
			if (dontShowskuName.equalsIgnoreCase("0")) {

				mRow.addView(nameTitle);
			} else {
				nameTitle.setText("");
				mRow.addView(nameTitle);
			}
			mRow.addView(targetTitle);
			mRow.addView(achievementTitle);
			// Extra columns go in as Ach (%) then Today's Ach, the same order the data rows and
			// addColumnsToTable use.
			if (applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()) {
				TextView presentDayAcevement = new TextView(getActivity());
				presentDayAcevement.setLayoutParams(xParamss);
				presentDayAcevement.setText("   Today's Ach   ");
				TextView achievementPercentage = new TextView(getActivity());
				achievementPercentage.setLayoutParams(xParamss);
				achievementPercentage.setText("   Ach (%)   ");
				mRow.addView(achievementPercentage);
				mRow.addView(presentDayAcevement);
			}
			mRow.addView(runrateTitle);

			mRow.setBackgroundColor(Color.WHITE);
			// Header at index 0; SKU rows start at 1.
			mXtargetTable.addView(mRow, 0, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			double totalFocusedTarget = 0.0, totalFocusedAchievement = 0.0;
			// SKU id to product name for every targeted SKU the product info knows. The
			// today's-orders rows below skip these SKUs.
			HashMap<String, String> productIds = new HashMap<String, String>();
			if (bResult) {
				// The iterator removes each entry after use (it.remove at the end of the loop).
				// After this method gTarget holds no SKUs, and it must be parsed again before
				// another draw, as startGetLatestTargetUpdate does.
				Iterator<Map.Entry<String, PTarget>> it = dTargetAchievment.getSkus().entrySet().iterator();
				Logg.d("MyInfoFragment", "Result: " + bResult + ", Reason: "
						+ sReason + ", TargetAmount: " + sTargetAmount
						+ ", Amount Achieved: " + sAmountAchievment);
				Double sTotalTarget=0.0;
				Double sTotalAchievement=0.0;
				while (it.hasNext()) {
					Map.Entry pairs = (Map.Entry) it.next();
					Logg.d("MyInfoFragment", "Key: " + pairs.getKey());
					PTarget temp = (PTarget) pairs.getValue();
					String id = (String) pairs.getKey();
					// Without product info the method returns here, leaving the rows drawn so far.
					if(applicationModel.getProductInfoApiModel().getProductInfo()==null){
						return;
					}
					PPSkunit ppSkunit = applicationModel.getProductInfoApiModel()
							.getProductInfo().getSkunit(id);
					if(ppSkunit!=null){
					productIds.put(id, ppSkunit.getName());
					}
					boolean isFocusedSku = false;
					// A SKU is focused when the product info knows it and the warehouse model
					// marks it "1". Focused rows are highlighted and their figures are summed
					// separately.
					String inventoryHousefocusssku = applicationModel
							.getGetStockAtWareHouseModel()
							.getInventoryHousefocussku().get(id);
					if (ppSkunit != null && inventoryHousefocusssku != null
							&& inventoryHousefocusssku.equalsIgnoreCase("1")) {
						isFocusedSku = true;
					}

					// With showquantityinunitcase "1" the target and achievement are rewritten
					// rounded, today's achievement becomes today's ordered units divided by the
					// unit case, and the achievement percent is achievement over target, with a
					// zero target treated as 1. Example: target 20, achievement 5, 48 units, unit
					// case 12 gives 25 percent and 4 today.
					if (applicationModel
							.getGetCompanyInfoModel()
							.getJsonCompanyInfo()
							.getSetting()
							.getShowquantityinunitcase()
							.equalsIgnoreCase("1") && ppSkunit!=null) {
						NumberUtils.parseInt(ppSkunit
								.getUnitspercase());
						Double unitCase = NumberUtils.parseDouble(ppSkunit
								.getUnitcase());
						Double target = NumberUtils
								.parseDouble(temp.getTarget());
						Double achievement = NumberUtils.parseDouble(temp
								.getAchievement());

						int totalUnits = applicationModel.getVisitsModel()
								.gettotalUnits(ppSkunit.getId());

						String aunitCaseVal = NumberUtils.roundOff(totalUnits
								/ unitCase, 2);
						double mTaarget = target;
						if (mTaarget == 0) {
							mTaarget = 1;
						}
						String sachievement = NumberUtils.roundOff(achievement, 2);
						String starget = NumberUtils.roundOff(target, 2);
						String srunrate = temp.getRunRate();
						String sAcheivementPercent = NumberUtils
								.roundOff((achievement
										/ mTaarget) * 100, 2);
						temp.setTarget(starget);
						temp.setAchievement(sachievement);
						temp.setTodaysAcheivement(aunitCaseVal);
						temp.setAchievementPercent(sAcheivementPercent);
						temp.setRunRate(srunrate);
					}
					
					
					// Category data is collected only while the model has no cached category
					// totals and the product info has a SKU-to-categories map. That map is keyed
					// by the id parsed to a double, so "17" looks up 17.0.
					if(applicationModel.getTargetsAndAcheivements()
							.getUniqueCategoryWiseTargetAchievement().isEmpty()
							&& applicationModel.getProductInfoApiModel()
							.getProductInfo() != null && applicationModel.getProductInfoApiModel()
			.getProductInfo().getSkuCategoriesHashMap() != null
			&& !applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap()
			.isEmpty()) {

						if(applicationModel.getProductInfoApiModel()
				.getProductInfo().getSkuCategoriesHashMap().containsKey(NumberUtils.parseDouble(id)))
						{
							List<String> categoryName = applicationModel.getProductInfoApiModel()
									.getProductInfo().getSkuCategoriesHashMap().get(NumberUtils.parseDouble(id));
							// SKUs with more than one category, or none, are left out of the
							// category totals.
							if (categoryName != null && categoryName.size() == 1) {
								MCustomTargetsAchievements customTarget = new MCustomTargetsAchievements();
								customTarget.setCategoryName(categoryName.get(0));
								customTarget.setTarget(temp);
								customTarget.setSkunitId(id);
								mCategoryWiseTargetAchievements.put(NumberUtils.parseInt(id), customTarget);
								mSkuCategoryHashMap.put(NumberUtils.parseInt(id), customTarget.getCategoryName());

							}
						}

					}
					String sName = temp.getName();

					// Missing figures default to 0.00, so every row has numbers to show and to
					// add.
					String sTarget = "0.00", sAchievment = "0.00";
					String sRunrate = "0.00";

					if (temp.getTarget() != null)
						sTarget = temp.getTarget();

					if (temp.getAchievement() != null)
						sAchievment = temp.getAchievement();
					if (temp.getRunRate() != null)
						sRunrate = temp.getRunRate();

					Logg.d("MyInfoFragment", "Name: " + sName + ", "
							+ "Target: " + sTarget + ","
							+ "Achievment: " + sAchievment);

					mRow = new TableRow(getActivity());
					mRow.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					varName = new TextView(getActivity());
					varTarget = new TextView(getActivity());
					varAcheivement = new TextView(getActivity());
					varRunrate = new TextView(getActivity());
					varPresentDayAchievement = new TextView(getActivity());
					varAcheivementPercent = new TextView(getActivity());
					TableRow.LayoutParams xParams = new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT, 0);
					varName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT, 1));
					varTarget.setLayoutParams(xParams);
					varAcheivement.setLayoutParams(xParams);
					varRunrate.setLayoutParams(xParams);
					varPresentDayAchievement.setLayoutParams(xParams);
					varAcheivementPercent.setLayoutParams(xParams);
					varAcheivementPercent.setGravity(Gravity.CENTER_HORIZONTAL);
					varPresentDayAchievement.setGravity(Gravity.CENTER_HORIZONTAL);
					varTarget.setGravity(Gravity.CENTER_HORIZONTAL);
					varAcheivement.setGravity(Gravity.CENTER_HORIZONTAL);
					varRunrate.setGravity(Gravity.CENTER_HORIZONTAL);
					Double iTarget = NumberUtils.parseDouble(sTarget);
					Double iAchievment = NumberUtils.parseDouble(sAchievment);
					// The model's date difference is replaced by the span from the response's
					// start date to its end date when both are non-blank.
					int iDateDifference = applicationModel
							.getTargetsAndAcheivements().dateDifference();
					if (!(startDate.trim().equalsIgnoreCase(""))
							&& !(endDate.trim().equalsIgnoreCase(""))) {
						iDateDifference = applicationModel
								.getTargetsAndAcheivements()
								.getDataDifference(startDate, endDate);
					}
					Logg.d("MyInfoFragment", "DateDifference:" + iDateDifference);
					String achieved = new String();
					if (iDateDifference > 0) {
						if (iTarget > iAchievment) {
							Double fRunRate = (iTarget - iAchievment)
									/ iDateDifference;
							if (fRunRate > .5) {
								int iRunRate = (int) Math.ceil(fRunRate);
								achieved = Integer.toString(iRunRate);
							} else {
								fRunRate = Math.ceil((fRunRate) * 100) / 100;
								achieved = Double.toString(fRunRate);
							}
						} else {
							Double fRunRate = iTarget - iAchievment;
							String temp2 = Double.toString(fRunRate);
							if (fRunRate > 0) {
								achieved = "+" + temp2;
							}
						}
					} else {
						Double fRunRate = iTarget - iAchievment;
						if (fRunRate > .5) {
							int iRunRate = (int) Math.ceil(fRunRate);
							String temp2 = Integer.toString(iRunRate);
							achieved = "+" + temp2;
						} else {

							fRunRate = Math.ceil((fRunRate) * 100) / 100;
										String temp2 = Double.toString(fRunRate);
							achieved = "+" + temp2;
						}
					}

					// SKU names shown: draw the row and add to the totals. The run rate cell uses
					// the response's own run rate text.
					if (dontShowskuName.equalsIgnoreCase("0")) {

						varName.setText(sName);
						varTarget.setText("   " + sTarget + "   ");
						varAcheivement.setText("   " + sAchievment + "   ");
						varRunrate.setText("   " + sRunrate + "   ");

						totalTargets += NumberUtils.parseDouble(sTarget);
						totalAch += NumberUtils.parseDouble(sAchievment);
						totalRunR += NumberUtils.parseDouble(sRunrate);

						// Extra fields add the achievement percent and today's achievement; a row
						// missing either shows 0.00 for both.
						if (applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()) {
							if (temp.getTodaysAcheivement() != null && temp.getAchievementPercent() != null) {
								varPresentDayAchievement.setText("   " + temp.getTodaysAcheivement() + "   ");
								totalPDayAch += NumberUtils.parseDouble(temp.getTodaysAcheivement());
								varAcheivementPercent.setText("   " + temp.getAchievementPercent() + "%   ");
							} else {
								varPresentDayAchievement.setText("   0.00   ");
								totalPDayAch += NumberUtils.parseDouble(temp.getTodaysAcheivement());
								varAcheivementPercent.setText("   0.00%   ");
							}
						}

						// Focused SKUs also add to the separate sums used by the total target row.
						if(isFocusedSku) {
						totalFocusedTarget += NumberUtils
								.parseDouble(sTarget);
						totalFocusedAchievement += NumberUtils.parseDouble(sAchievment);
						}

						mRow.addView(varName);
						mRow.addView(varTarget);
						mRow.addView(varAcheivement);
						if (applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()) {
							mRow.addView(varAcheivementPercent);
							mRow.addView(varPresentDayAchievement);
						}
						mRow.addView(varRunrate);

						// Focused rows get a coloured background, others white.
						if (isFocusedSku) {
							mRow.setBackgroundColor(Color.rgb(247, 93, 89));
						} else {
							mRow.setBackgroundColor(Color.WHITE);
						}

						TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
								TableLayout.LayoutParams.MATCH_PARENT,
								TableLayout.LayoutParams.WRAP_CONTENT);
						yParams.setMargins(0, 1, 0, 0);
						// Pre-increment: the header sits at 0, so the first SKU goes to 1.
						mXtargetTable.addView(mRow, ++iIndex, yParams);

						// After the last SKU: today's orders of SKUs without a target, then the totals
						if(!it.hasNext() && totalTargets > 0){

				            		       	// Reached only after the last SKU and only when the
				            		       	// targets add up to more than 0; with a total of 0 no
				            		       	// summary rows appear. Order lines are read by
				            		       	// position: 2 the product id, 3 the units, 7 the
				            		       	// creation stamp.
				            		       	Cursor itemCursor = applicationModel.getApplication()
										.getRawQueryCursor("select * from TelvanoLastOrderDetail;");
				            		       	double totalTodaysAch = 0;
				            		      String name;
									PPSkunit skunit;
											if (itemCursor != null
													&& itemCursor.getCount() > 0) {
												
												while (itemCursor.moveToNext()) {
													
													String prod_id = itemCursor
															.getString(2);
													String units = itemCursor
															.getString(3);
													
													String created = itemCursor.getString(7);
													// The stamp's first ten characters are compared with
													// todaysDate, so they must be a yyyy-MM-dd date and
													// the stamp at least ten characters long.
													String createdDate = created.substring(0, 10);
													name = productIds.get(prod_id);
													skunit = applicationModel.getProductInfoApiModel()
							.getProductInfo().getSkunit(prod_id);
													// Only lines whose SKU has no target (absent from
													// productIds) but is known to the product info get a
													// row, and only when created today. All other lines
													// add nothing.
													if (name == null && skunit != null) {	
														if (!createdDate.equalsIgnoreCase(todaysDate)) {
															continue;
														}
													
													
													String product_name = "";
													double tgt=0.0;
													double achvmnt=0.0,unitcase=0.0;
													double unitCaseValue = 0,achvmntpc=0.0;
													int runrate1 = 0;
													
													if(skunit!=null){		
														product_name=skunit.getName();
														skunit.getUnitspercase();
														unitcase=NumberUtils.parseDouble(skunit.getUnitcase());
														if(unitcase>0){
														// Today's quantity in cases: 30 units with a unit
														// case of 12 gives 2.5; a unit case of 0 leaves it
														// at 0.
														unitCaseValue = NumberUtils.parseDouble(units)/unitcase;
														}
													}
													totalTodaysAch += unitCaseValue;
													
													mRow = new TableRow(getActivity());
													mRow.setLayoutParams(new TableRow.LayoutParams(
															TableRow.LayoutParams.FILL_PARENT,
															TableRow.LayoutParams.WRAP_CONTENT));
													varName = new TextView(getActivity());
													varTarget = new TextView(getActivity());
													varAcheivement = new TextView(getActivity());
													varRunrate = new TextView(getActivity());
													varPresentDayAchievement = new TextView(getActivity());
													varAcheivementPercent = new TextView(getActivity());
													TableRow.LayoutParams xParam = new TableRow.LayoutParams(
															TableRow.LayoutParams.FILL_PARENT,
															TableRow.LayoutParams.WRAP_CONTENT, 0);
													varName.setLayoutParams(new TableRow.LayoutParams(
															TableRow.LayoutParams.FILL_PARENT,
															TableRow.LayoutParams.WRAP_CONTENT, 1));
													varTarget.setLayoutParams(xParam);
													varAcheivement.setLayoutParams(xParam);
													varRunrate.setLayoutParams(xParam);
													varPresentDayAchievement.setLayoutParams(xParam);
													varAcheivementPercent.setLayoutParams(xParam);
													varAcheivementPercent.setGravity(Gravity.CENTER_HORIZONTAL);
													varPresentDayAchievement.setGravity(Gravity.CENTER_HORIZONTAL);
													varTarget.setGravity(Gravity.CENTER_HORIZONTAL);
													varAcheivement.setGravity(Gravity.CENTER_HORIZONTAL);
													varRunrate.setGravity(Gravity.CENTER_HORIZONTAL);
													
													varName.setText(product_name);
													// Untargeted SKUs show zero target, achievement and
													// run rate; only today's column carries a value.
													varTarget.setText("   " +  tgt + "   ");
													varAcheivement.setText("   " + achvmnt + "   ");
													varRunrate.setText("   " + runrate1 + "   ");
													
													
													
													varPresentDayAchievement.setText("   " + NumberUtils.roundOff(unitCaseValue) + "   ");
													varAcheivementPercent.setText("   " + achvmntpc + "   ");

													mRow.setBackgroundColor(Color.WHITE);
													
													mRow.addView(varName);
													mRow.addView(varTarget);
													mRow.addView(varAcheivement);
													if (applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()) {
														mRow.addView(varAcheivementPercent);
														mRow.addView(varPresentDayAchievement);
													}
													mRow.addView(varRunrate);
													TableLayout.LayoutParams yParam = new TableLayout.LayoutParams(
															TableLayout.LayoutParams.MATCH_PARENT,
															TableLayout.LayoutParams.WRAP_CONTENT);
													yParam.setMargins(0, 1, 0, 0);
													mXtargetTable.addView(mRow, ++iIndex, yParam);
												}
												}
											}
											if (itemCursor != null
													&& !itemCursor.isClosed()) {
												itemCursor.close();
											}
											
											// Total row: today's column adds the SKU rows' today
											// values to the untargeted lines' total. iIndex++
											// passes the current index and then advances to the
											// new row's index, because addColumnsToTable inserts
											// at index + 1.
											addColumnsToTable(yParams, iIndex++, totalTargets, totalAch,totalPDayAch + totalTodaysAch, iDateDifference, "   Total   ", true, totalRunR);
											if (applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()) {
												TextView textView = new TextView(getActivity());
												textView.setLayoutParams(new TableRow.LayoutParams(
										        		TableRow.LayoutParams.FILL_PARENT,
										        		TableRow.LayoutParams.WRAP_CONTENT));
												textView.setBackgroundColor(Color.GRAY);
												textView.setText("Non Sku");
												textView.setGravity(Gravity.CENTER_HORIZONTAL);
												textView.setTextColor(Color.WHITE);
												TableRow tableRow = new TableRow(getActivity());
												tableRow.addView(textView);
												// Non Sku banner. The three rows after it all
												// receive the same iIndex, so each is inserted at
												// iIndex + 1 directly under the banner and pushes
												// the earlier one down; on screen they read
												// Productive Calls, TLSD, LPSC.
												mXtargetTable.addView(tableRow, ++iIndex, yParams);

								        		// LPSC, TLSD and productive-call figures come from
								        		// the response's overall target. Their run rate and
								        		// today cells stay blank because showRunrate is
								        		// false.
								        		double lpscD = NumberUtils.parseDouble(lpsc);
								        		double lpscAD = NumberUtils.parseDouble(lpscAch);
								        		addColumnsToTable(yParams, iIndex, lpscD, lpscAD, totalPDayAch, iDateDifference, "   LPSC   ", false, totalRunR);

								        		double tlsdD = NumberUtils.parseDouble(tlsd);
								        		double tlsdAD = NumberUtils.parseDouble(tlsdAch);
								        		addColumnsToTable(yParams, iIndex, tlsdD, tlsdAD, totalPDayAch, iDateDifference, "   TLSD   ", false, totalRunR);

								        		double pdtiveD = NumberUtils.parseDouble(productiveCall);
								        		double pdtiveAD = NumberUtils.parseDouble(productiveCallAch);
								        		addColumnsToTable(yParams, iIndex, pdtiveD, pdtiveAD, totalPDayAch, iDateDifference, "Productive Calls", false, totalRunR);
											}
										
						}
					} else {
						// SKU names suppressed: only the sums for the single total row are kept.
						sTotalAchievement+=NumberUtils
								.parseDouble(sAchievment);
						sTotalTarget+= NumberUtils
								.parseDouble(sTarget);
					}
					// Removes the handled entry from the response's SKU map.
					it.remove();
				}
				
				// Focused totals are shown only with SKU names visible and converted cases "1",
				// appended to the response's target and achievement amounts. With SKU names
				// suppressed the total target row is hidden.
				if(totalFocusedAchievement>0 || totalFocusedTarget>0){
					if (dontShowskuName.equalsIgnoreCase("1")) {
						mTotalTargetLinearLayout.setVisibility(View.GONE);
						
					} else {
						if (applicationModel.getGetCompanyInfoModel()
								.getJsonCompanyInfo().getSetting()
								.getConvertedcases().equalsIgnoreCase("1")) {
					totTarget.setText(sTargetAmount
							+ ", Focused Qty(Converted):"
							+ NumberUtils.roundOff(totalFocusedTarget, 2));
					totAcheivement
							.setText(sAmountAchievment
									+ ", Focused Qty(Converted):"
									+ NumberUtils
											.roundOff(totalFocusedAchievement));
					mTotalTargetLinearLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				// SKU names suppressed: one total row from the sums, its run rate worked out as in
				// the per-SKU code with the model's date difference. Example: target 120,
				// achievement 80, 10 days left gives 4, shown as 4.00 after the two-place scaling
				// below.
				if (dontShowskuName.equalsIgnoreCase("1")) {
					mRow = new TableRow(getActivity());
					mRow.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					varName = new TextView(getActivity());
					varTarget = new TextView(getActivity());
					varAcheivement = new TextView(getActivity());
					varRunrate = new TextView(getActivity());
					TableRow.LayoutParams xParams = new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT, 0);
					varName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT, 1));
					varTarget.setLayoutParams(xParams);
					varAcheivement.setLayoutParams(xParams);
					varRunrate.setLayoutParams(xParams);
					varTarget.setGravity(Gravity.CENTER_HORIZONTAL);
					varAcheivement.setGravity(Gravity.CENTER_HORIZONTAL);
					varRunrate.setGravity(Gravity.CENTER_HORIZONTAL);
				

					// No SKU rows were inserted in this mode, so the total lands at 1, under the
					// header.
					++iIndex;
					int iDateDifference = applicationModel
							.getTargetsAndAcheivements().dateDifference();
				
					String achieved = new String();
					String temp2 = new String();
					Double totalTargetAmt = sTotalTarget;
					Double totalAchievedAmt = sTotalAchievement;
					if (iDateDifference > 0) {
						if (totalTargetAmt > totalAchievedAmt) {
							double fRunRate = (totalTargetAmt - totalAchievedAmt)
									/ iDateDifference;
							Logg.d("MyInfoFragment", "fRunRate:"
									+ fRunRate + ", totalTarget:"
									+ totalTargetAmt + ", totalAchievement:"
									+ totalAchievedAmt + "DateDiff:"
									+ iDateDifference);
							if (fRunRate > .5) {
								int iRunRate = (int) Math.ceil(fRunRate);
								achieved = Integer.toString(iRunRate);
								Logg.d("MyInfoFragment", "total Runrate: "
										+ achieved);
							} else {
								fRunRate = Math.ceil((fRunRate) * 100) / 100;
								achieved = Double.toString(fRunRate);
							}
						} else {
							double fRunRate = totalTargetAmt - totalAchievedAmt;
							temp2 = Double.toString(fRunRate);
							if (fRunRate > 0) {
								achieved = "+" + temp2;
							} else {
								achieved = "Achieved";
							}
						}
					} else {
						double fRunRate = totalTargetAmt - totalAchievedAmt;
						if (fRunRate > .5) {
							int iRunRate = (int) Math.ceil(fRunRate);
							temp2 = Integer.toString(iRunRate);
							achieved = "+" + temp2;
						} else {

							fRunRate = Math.ceil((fRunRate) * 100) / 100;
						    temp2 = Double.toString(fRunRate);
							achieved = "+" + temp2;
						}
					}
					// Two places, half up. The double is converted exactly first, so a sum such as
					// 0.1 + 0.2 shows as 0.30.
					BigDecimal totalTarget = new BigDecimal(totalTargetAmt);

					totalTarget = totalTarget.setScale(2,
							BigDecimal.ROUND_HALF_UP);

					BigDecimal totalAchievement = new BigDecimal(
							totalAchievedAmt);

					totalAchievement = totalAchievement.setScale(2,
							BigDecimal.ROUND_HALF_UP);

					// "Achieved" is not a number and is shown as it is
					String runrateText = achieved;
					// BigDecimal accepts a leading +, so "+40" from the no-days branch becomes
					// 40.00 without its sign.
					if (!achieved.equalsIgnoreCase("Achieved")) {
						BigDecimal totalRunrate = new BigDecimal(achieved);

						totalRunrate = totalRunrate.setScale(2,
								BigDecimal.ROUND_HALF_UP);
						runrateText = "" + totalRunrate;
					}

					varName.setText("Total:");
					varTarget.setText("" + totalTarget);
					varAcheivement.setText("" + totalAchievement);
					varRunrate.setText(runrateText);
					mRow.addView(varName);
					mRow.addView(varTarget);
					mRow.addView(varAcheivement);
					mRow.addView(varRunrate);
					mRow.setBackgroundColor(Color.WHITE);
					TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.MATCH_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);
					yParams.setMargins(0, 1, 0, 0);
					mXtargetTable.addView(mRow, iIndex, yParams);

				}
			}

		}

	}

	
	/**
	 * Inserts one bold summary row at iIndex + 1: label, target, achievement, optional achievement
	 * percent and today's achievement, and run rate. The run-rate and today cells are filled only
	 * when showRunrate is true. It also appends the target and achievement to mTandAData and sets
	 * the margins of the caller's yParams object.
	 */
	private void addColumnsToTable(TableLayout.LayoutParams yParams, int iIndex,
			double totalTargets, double totalAch, double totalPDayAch,
			int iDateDifference, String text,boolean showRunrate, double totalRunR) {
		
		TableRow.LayoutParams xParams = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0f);

		mRow = new TableRow(this.getActivity());
		mRow.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		varName = new TextView(this.getActivity());
		varTarget = new TextView(this.getActivity());
		varAcheivement = new TextView(this.getActivity());
		varRunrate = new TextView(this.getActivity());
		varPresentDayAchievement = new TextView(this.getActivity());
		varAcheivementPercent = new TextView(this.getActivity());

		varName.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0f));

		varTarget.setLayoutParams(xParams);
		varAcheivement.setLayoutParams(xParams);
		varRunrate.setLayoutParams(xParams);
		varPresentDayAchievement.setLayoutParams(xParams);
		varAcheivementPercent.setLayoutParams(xParams);

		varAcheivementPercent.setGravity(Gravity.CENTER_HORIZONTAL);
		varPresentDayAchievement.setGravity(Gravity.CENTER_HORIZONTAL);
		varTarget.setGravity(Gravity.CENTER_HORIZONTAL);
		varAcheivement.setGravity(Gravity.CENTER_HORIZONTAL);
		varRunrate.setGravity(Gravity.CENTER_HORIZONTAL);

		String sTotalTargets = NumberUtils.roundOff(totalTargets, 2);
		String sTotalpDayAch = NumberUtils.roundOff(totalPDayAch, 2);
		String sTotalAch = NumberUtils.roundOff(totalAch, 2);
		
		varName.setText(text);
		varName.setTypeface(null, Typeface.BOLD);
		varTarget.setText("   " + sTotalTargets + "   ");
		varTarget.setTypeface(null, Typeface.BOLD);
		varAcheivement.setText("   " + sTotalAch + "   ");
		varAcheivement.setTypeface(null, Typeface.BOLD);
		// A zero target is raised to 1 before the division, and the raised value is also what goes
		// to mTandAData below. Example: achievement 45 against target 60 gives 75 percent.
		if (totalTargets == 0)
			totalTargets = 1;
		double acheivemntpercent = totalAch / totalTargets * 100;
		String sAcheivementPercent = NumberUtils.roundOff(acheivemntpercent,2);

		varAcheivementPercent.setText("   " + sAcheivementPercent + "%"+ "   ");
		varAcheivementPercent.setTypeface(null, Typeface.BOLD);

		varPresentDayAchievement.setTypeface(null, Typeface.BOLD);
			
		mRow.addView(varName);
		mRow.addView(varTarget);
		mRow.addView(varAcheivement);
		
		if(applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()){	
			mRow.addView(varAcheivementPercent);
		}
		
		Logg.d("MyInfoFragment","DateDifference:" + iDateDifference + "");
		// The run rate text computed here is not shown; the displayed value comes from totalRunR
		String temp = new String();
		if (iDateDifference > 0) {
			if (totalTargets > totalAch) {
				Double fTotalRunRate = (Double.valueOf(totalTargets) - Double
						.valueOf(totalAch)) / (iDateDifference);

				if (fTotalRunRate > 0.5) {
					int iRunRate = (int) Math.ceil(fTotalRunRate);
					temp = Integer.toString(iRunRate);
				} else {
					fTotalRunRate = Math.ceil(fTotalRunRate * 100) / 100;
					temp = Double.toString(fTotalRunRate);
				}
			} else {
				Double fTotalRunRate = (Double.valueOf(totalTargets) - Double
						.valueOf(totalAch));
				temp = Double.toString(fTotalRunRate);
				if (fTotalRunRate > 0) {
					temp = "+" + temp;
				}
			}
		} else {
			Double fTotalRunRate = (Double.valueOf(totalTargets) - Double
					.valueOf(totalAch));
			if (fTotalRunRate > 0.5) {
				int iRunRate = (int) Math.ceil(fTotalRunRate);
				temp = Integer.toString(iRunRate);
				temp = "+" + temp;
			} else {
				fTotalRunRate = Math.ceil(fTotalRunRate * 100) / 100;
				temp = Double.toString(fTotalRunRate);
				temp = "+" + temp;
			}
		}
		// The run-rate cell shows the sum of the per-SKU run rates from the response, rounded to
		// two places: 1.25 + 2.5 shows 3.75.
		double TotalRunRate = NumberUtils.roundOffDouble(totalRunR,2);

		if(showRunrate){
			varRunrate.setText("   " + TotalRunRate + "   ");
			varPresentDayAchievement.setText("   " + sTotalpDayAch+ "   ");
		}else{
			varRunrate.setText("      ");
			varPresentDayAchievement.setText("      ");
		}

		if(applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()){
			mRow.addView(varPresentDayAchievement);
		}
		varRunrate.setTypeface(null, Typeface.BOLD);
		mRow.addView(varRunrate);
		
		mRow.setBackgroundColor(Color.WHITE);
		yParams.setMargins(0, 1, 0, 0);

		// Each summary row contributes one target/achievement pair to the chart data.
		mTandAData.add(NumberUtils.roundOffDouble(totalTargets,2));
		mTandAData.add(NumberUtils.roundOffDouble(totalAch,2));

		mXtargetTable.addView(mRow, iIndex + 1, yParams);
	}

	/**
	 * Reads the distributor response, parses it and draws the distributor table. The flag only
	 * decides whether the success and failure toasts appear; updateDisplay passes false. A user
	 * with neither an order nor a sale workflow, or whose workflow cannot be read, gets the whole
	 * target-and-achievement layout hidden.
	 */
	private void startGetLatestTargetDistributerUpdate(boolean fromRecieveResponse)
	{
 		boolean isOms;
 		boolean isSms;
 		
		mXtargetLayoutDis.setVisibility(View.GONE);

 		try
 		{
 			// A missing user or workflow throws NullPointerException, which is caught and treated
 			// as having neither workflow.
 			if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder()>0){
 				isOms = true;
 			}else{
 				isOms=false;
 			}
 			if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSale()>0){
 				isSms = true;
 			}else{
 				isSms=false;
 			}
 		}
 		catch(NullPointerException e)
 		{
 			e.printStackTrace();
 			isOms = false;
 			isSms = false;
 		}
 		
 		
 		if(isOms || isSms){

			String response = applicationModel.getTargetsAndAcheivements().getresponse(true);
			Logg.d("MyInfoFragment","response: TADis" + response);

			try {
			Gson gsonParser = new Gson();
			gTargetDistributer = gsonParser.fromJson(response, MDistributerTarget.class);

				// A null parse result shows the NullPointerException string resource as a toast.
				if (gTargetDistributer!= null) {
	                if (gTargetDistributer.getResult()) {
	
	                    if (fromRecieveResponse)
						showToast("Downloaded Targets And Achievements for Distributer successfully",Toast.LENGTH_SHORT);
			
				setTargetTableDistributer();
				mXtargetLayoutDis.setVisibility(View.VISIBLE);
					}else{
		                   if (fromRecieveResponse)
						showToast(gTargetDistributer.getReason(), Toast.LENGTH_SHORT);
					}
					
					}else{
				String badresponse = getResources().getString(R.string.NullPointerException);
				showToast(badresponse,Toast.LENGTH_SHORT);
			
				}
		
			} catch (JsonSyntaxException e) {
			// Syntax errors are printed; any other parse error is dropped. The layout stays hidden
			// either way.
			e.printStackTrace();
			} catch (JsonParseException e2) {
		}
 		}else{
 			mTargetAndAchievementLayout.setVisibility(View.GONE);
 		}
	}
	
	
	    /**
	     * Draws one row per distributor data entry with name, target, achievement and a run rate
	     * worked out as in setTargetCategoryTable. The header is drawn even when the result is
	     * false; the data rows only when it is true.
	     */
	    private void setTargetTableDistributer()
	    {
	    	int iIndex = 0;
	    	boolean bResult = gTargetDistributer.getResult();
	    	String sReason = gTargetDistributer.getReason();
	    	String sName;
	    	String sTarget;
	    	String sAchievment;
			Double iTarget;
			Double iAchievment;
			if(applicationModel.getGetCompanyInfoModel()!=null){
				if(bResult)
				{
					// On success the distributor total row is hidden.
					mTotalTargetLinearLayoutDis.setVisibility(View.GONE);
				}
					Logg.d("MyInfoFragment","inside setTable");
					mXtargetTableDis.removeAllViewsInLayout();
					mXtargetTableDis.removeAllViews();

					mXtargetTableDis.refreshDrawableState();

					mRow = new TableRow(this.getActivity());

					mRow.setId(iIndex);
					mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

					TextView title0 = new TextView(this.getActivity());
					title0.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1f));
					title0.setText("Name");

					TableRow.LayoutParams xParamss = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,0f);
				    TextView title1 = new TextView(this.getActivity());
					title1.setLayoutParams(xParamss);
					title1.setText("Target");

					TextView title2 = new TextView(this.getActivity());
					title2.setLayoutParams(xParamss);
					title2.setText("Achievement");

					TextView title3 = new TextView(this.getActivity());
					title3.setLayoutParams(xParamss);
					title3.setText("Run Rate");

					   mRow.addView(title0);
						mRow.addView(title1);
						mRow.addView(title2);
						mRow.addView(title3);     

						mRow.setBackgroundColor(Color.WHITE);
						mXtargetTableDis.addView(mRow, 0, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				if (bResult) {
					Map<String, PTarget> datas = gTargetDistributer.getData();
					if (datas != null && datas.entrySet() != null) {
						Iterator<Map.Entry<String, PTarget>> it = datas.entrySet().iterator();
						if (it != null) {
							Logg.d("MyInfoFragment","Result: Targets And Achievements for distributer" + bResult + ", Reason: " + sReason);
							while (it.hasNext()) {
								Map.Entry pairs = (Map.Entry) it.next();
								Logg.d("MyInfoFragment","Key: " + pairs.getKey());

								PTarget temp = (PTarget) pairs.getValue();
							    sName = temp.getName();
								sTarget = temp.getTarget();
								sAchievment = temp.getAchievement();
								Logg.d("MyInfoFragment","Name: " + sName + ", Target: " + sTarget + ",Achievment: " + sAchievment);


		        	 	mRow = new TableRow(this.getActivity());

						mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

						varNameDis = new TextView(this.getActivity());
						varTargetDis = new TextView(this.getActivity());
						varAcheivementDis = new TextView(this.getActivity());
						varRunrateDis = new TextView(this.getActivity());
							
					    TableRow.LayoutParams xParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,0f);
						varNameDis.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1.0f));
						varTargetDis.setLayoutParams(xParams);
						varAcheivementDis.setLayoutParams(xParams);
						varRunrateDis.setLayoutParams(xParams);
						varTargetDis.setGravity(Gravity.CENTER_HORIZONTAL);
						varAcheivementDis.setGravity(Gravity.CENTER_HORIZONTAL);
						varRunrateDis.setGravity(Gravity.CENTER_HORIZONTAL);
					    	
						iTarget = NumberUtils.parseDouble(sTarget);
						iAchievment = NumberUtils.parseDouble(sAchievment);
                        // Only the model's date difference is used here; the response dates do not
                        // affect it.
                        int iDateDifference = applicationModel.getTargetsAndAcheivements().dateDifference();
						Logg.d("MyInfoFragment","DateDifference:" + iDateDifference + "");
						
						String sRunRate = new String();
						
						// Example: target 90, achievement 30, 20 days left gives 3.0, above 0.5,
						// shown as 3.
						if(iDateDifference>0)
						{
							if(iTarget>iAchievment)
							{
								Double fRunRate = (iTarget-iAchievment)/(iDateDifference);

								if(fRunRate>0.5)
								{
									int iRunRate = (int) Math.ceil(fRunRate);
									sRunRate = Integer.toString(iRunRate);
								}else{
									fRunRate = Math.ceil(fRunRate*100)/100;
									sRunRate = Double.toString(fRunRate);
								}
							}
							else
							{
								Double fRunRate = (iTarget-iAchievment);
								sRunRate = Double.toString(fRunRate);
								if(fRunRate>0){
									sRunRate = "+"+sRunRate;
								}else{
									sRunRate = "Achieved";
								}
							}
						}
						else
						{
							Double fRunRate = (iTarget-iAchievment);
							if(fRunRate>0.5)
							{
								int iRunRate = (int) Math.ceil(fRunRate);
								sRunRate = Integer.toString(iRunRate);
								sRunRate = "+"+sRunRate;
							}else{
								fRunRate = Math.ceil(fRunRate*100)/100;
								sRunRate = Double.toString(fRunRate);
								sRunRate = "+"+sRunRate;
							}
						}
								
								
						varNameDis.setText(sName);	
						varTargetDis.setText(sTarget);
						varAcheivementDis.setText(sAchievment);
						varRunrateDis.setText(sRunRate);	
						
		        	    mRow.addView(varNameDis);
		        	    mRow.addView(varTargetDis);
		        	    mRow.addView(varAcheivementDis);
		        	    mRow.addView(varRunrateDis);
					    
		        	    mRow.setBackgroundColor(Color.WHITE);
						
                        TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        yParams.setMargins(0, 1, 0, 0);

						iIndex++;
						mXtargetTableDis.addView(mRow, iIndex, yParams);
						// Entries are consumed from the data map as their rows are added
						it.remove();
	
					}
				}
			}
			
				}
				}
	    	
	    	}

    /**
     * Builds the pending orders table: the header row, a row per order date and per beat,
     * the item rows of each order, the order subtotals and the grand total row.
     */
    public void setTable() {

        // Rebuilds the pending orders table (orderfulfill '0'). Column widths are fractions of the
        // screen width: on a 1080-pixel screen the outlet column is capped at 324 pixels and each
        // number column at 162. In order mode the quantity and amount columns follow the quantity
        // mode and a grand total row is appended.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;

        mOrdersTableLayout.setVisibility(View.VISIBLE);

        final int readIdOrderTable = 0;
        Cursor detailCursor;
        Cursor cursor;
        String fordates;
        double subtotalUnits = 0.0, subtotalCases = 0.0;
        Double grossTotalamount = 0.0;
        double grossTotalUnits = 0, grossTotalCases = 0;


        boolean Absent_productinfo = false;

        Logg.d("MyInfoFragment", "inside setTable");

        mOrdersTableLayout.removeAllViewsInLayout();
        mOrdersTableLayout.removeAllViews();
        mOrdersTableLayout.refreshDrawableState();

        mRow = new TableRow(getActivity());
        mRow.setId(readIdOrderTable);
        mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        final TextView tvOutletname = new TextView(getActivity());

        tvOutletname.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));
        tvOutletname.setText(mUiAliasOutletName);
        tvOutletname.setMaxWidth(3 * width / 10);

        TextView tvProduct = new TextView(getActivity());
        tvProduct.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));
        tvProduct.setText("Products");
        tvProduct.setGravity(Gravity.CENTER_HORIZONTAL);
        tvOutletname.setMaxWidth(4 * width / 10);

        final TextView tvCases = new TextView(getActivity());
        tvCases.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));

        final TextView tvUnits = new TextView(getActivity());
        tvUnits.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));
        tvUnits.setText("Cases");

        //the quantity headings depend on the size and case configuration
        if (mUseSizeForCalculation != null && mUseSizeForCalculation.equalsIgnoreCase("1"))
            tvCases.setText("Quantity");
        /**
         * If product order is received in units, in cases, or in cases and units.
         */
        else if (qtyincases.equalsIgnoreCase("2")) {
            // Headers per mode: in units-only mode tvCases carries the Units heading, in
            // cases-only mode tvUnits carries the case alias, and in both mode tvUnits (cases)
            // comes first, then tvCases (units). This matches the cell order of the data rows.
            tvCases.setText("Units");
        } else if (qtyincases.equalsIgnoreCase("1")) {
            tvUnits.setText(UiAliasConstantValues.CASE + "(s)");
        } else {
            tvCases.setText("Units");
            tvUnits.setText(UiAliasConstantValues.CASE + "(s)");
        }

        tvCases.setMaxWidth(3 * width / 20);
        tvCases.setGravity(Gravity.CENTER_HORIZONTAL);

        tvUnits.setMaxWidth(3 * width / 20);
        tvUnits.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tvAmount = new TextView(getActivity());
        tvAmount.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));

        tvAmount.setText("Amt");
        tvAmount.setMaxWidth(3 * width / 20);
        tvAmount.setGravity(Gravity.RIGHT);

        // Activity mode keeps only the outlet heading; the other header cells stay in place but
        // blank, so the columns line up as in order mode.
        if (applicationModel.isActivityEnabled()) {
            tvProduct.setText("");
            tvUnits.setText("");
            tvCases.setText("");
            tvAmount.setText("");
            mRow.addView(tvOutletname);
            mRow.addView(tvProduct);
            if (qtyincases.equalsIgnoreCase("2")) {
                mRow.addView(tvCases);
            } else if (qtyincases.equalsIgnoreCase("1")) {
                mRow.addView(tvUnits);
            } else {
                mRow.addView(tvUnits);
                mRow.addView(tvCases);
            }
            mRow.addView(tvAmount);
        } else {
            mRow.addView(tvOutletname);
            mRow.addView(tvProduct);
            if (qtyincases.equalsIgnoreCase("2")) {
                mRow.addView(tvCases);
            } else if (qtyincases.equalsIgnoreCase("1")) {
                mRow.addView(tvUnits);
            } else {
                mRow.addView(tvUnits);
                mRow.addView(tvCases);
            }
            mRow.addView(tvAmount);
        }

        mRow.setBackgroundColor(Color.WHITE);
        int iIndex = readIdOrderTable;

        HashMap<String, String> beatHashMap = new HashMap<String, String>();

        // Distinct dates of pending orders. With none, the whole orders section is hidden and not
        // even the header row is added.
        Cursor mainCursor = applicationModel.getApplication().getRawQueryCursor("select distinct(date(fordates)) from TelvanoNewOrdersBasic where orderfulfill='0';");
        if (mainCursor == null || mainCursor.getCount() == 0) {
            mOrdersLinearLayout.setVisibility(View.GONE);
        } else {
            // The header goes in at index 0 only when there are dates to list.
            mOrdersTableLayout.addView(mRow, readIdOrderTable, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

            // One pass per pending order date, each followed by the beat banners, orders and item
            // rows of that date.
            while (mainCursor.moveToNext()) {
                fordates = mainCursor.getString(0);
                // Dates stored as yyyy-MM-dd are shown as dd MMM yyyy.
                String dateString = DateTimeUtil.changeDateFormat(fordates, "dd MMM yyyy", "yyyy-MM-dd");

                mRow = new TableRow(getActivity());
                mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                // Date banner: an empty cell at least three tenths of the screen wide pushes the
                // date under the product column.
                mRow.setBackgroundColor(Color.BLACK);

                TextView fordate = new TextView(getActivity());
                fordate.setTextColor(Color.WHITE);
                fordate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                fordate.setTypeface(null, Typeface.BOLD);
                fordate.setText(dateString);
                fordate.setMaxWidth(4 * width / 10);
                TextView outletId = new TextView(getActivity());
                outletId.setMinWidth(3 * width / 10);

                mRow.addView(outletId);
                mRow.addView(fordate);

                TableLayout.LayoutParams yParamss = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                yParamss.setMargins(0, 2, 0, 0);

                iIndex++;

                // Orders of the date sorted by beat, so all orders of a beat come together under
                // its banner.
                String QUERY_ORDER_DATES = "select * from TelvanoNewOrdersBasic where date(fordates)='" + fordates + "' AND orderfulfill='0' order by beat_id ASC;";

                mOrdersTableLayout.addView(mRow, iIndex, yParamss);

                detailCursor = applicationModel.getApplication().getRawQueryCursor(QUERY_ORDER_DATES);

                while (detailCursor.moveToNext()) {

                    // Reset for each order. 0 marks the order's first item row, the only one that
                    // shows the outlet name and adds the order amount to the grand total.
                    int jIndex = 0;
                    String beatId = detailCursor.getString(detailCursor
                            .getColumnIndex("beat_id"));
                    String beatName = detailCursor.getString(detailCursor
                            .getColumnIndex("beat_name"));

                    // Fixed column positions are used here: 0 is the primary key, 1 the outlet id,
                    // 6 the amount and 9 the done flag. Reordering the TelvanoNewOrdersBasic columns
                    // would shift these values.
                    int primary_key = detailCursor.getInt(0);
                    String outlet_id = detailCursor.getString(1);
                    int done = detailCursor.getInt(9);
                    String draft = detailCursor.getString(detailCursor
                            .getColumnIndex("draft"));
                    String sOutletName;
                    // Orders whose draft column is "1" produce no rows at all.
                    if (!draft.equalsIgnoreCase("1")) {

                        sOutletName = applicationModel.getMyInfoModel()
                                .getOutletName(outlet_id);
                        // When the outlet is not found by the first lookup, its name is read from
                        // TelvanoShowNearestOutlets instead.
                        if (sOutletName.equalsIgnoreCase("")) {
                            String QUERY_WAREHOUSEID = "SELECT outletname FROM TelvanoShowNearestOutlets where outlet_id='"
                                    + outlet_id
                                    + "';";
                            sOutletName = applicationModel
                                    .getShowNewOrdersModel()
                                    .getStringForSqlQuery(QUERY_WAREHOUSEID);
                        }

                        // A beat banner is added the first time its beat id appears anywhere in
                        // the table. beatHashMap is not reset per date, so a beat already seen
                        // under an earlier date gets no banner under later dates.
                        if (beatId != null
                                && !beatHashMap.containsKey(beatId)) {
                            beatHashMap.put(beatId, beatName);
                            mRow = new TableRow(getActivity());
                            mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT));
                            mRow.setBackgroundColor(Color.GRAY);

                            TextView beatNameText = new TextView(getActivity());
                            beatNameText.setTextColor(Color.WHITE);
                            beatNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            // Today's beat is marked with a trailing * and drawn larger and bold.
                            if (beatId.equals(applicationModel.getTodaysBeatModel().getTodaysBeatId())) {
                                beatNameText.setText(beatName + "*");
                                beatNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                beatNameText.setTypeface(null, Typeface.BOLD);
                            } else {
                                beatNameText.setText(beatName);
                                beatNameText.setTypeface(null, Typeface.NORMAL);
                            }

                            beatNameText.setMaxWidth(4 * width / 10);
                            TextView outletId1 = new TextView(getActivity());

                            outletId1.setMinWidth(3 * width / 10);

                            mRow.addView(outletId1);
                            mRow.addView(beatNameText);

                            TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.MATCH_PARENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT);

                            yParams.setMargins(0, 2, 0, 0);

                            iIndex++;

                            mOrdersTableLayout.addView(mRow, iIndex, yParams);
                        }

                        boolean isEmptyOrder = false;

                        // The order's item lines, looked up by its primary key.
                        cursor = applicationModel.getApplication().getRawQueryCursor("select * from TelvanoNewOrdersDetailDisplay where pk_id=" + primary_key + ";");

                        subtotalUnits = 0.0;
                        subtotalCases = 0.0;
                        String Amount = detailCursor.getString(6);
                        if (jIndex != 0) {
                            Amount = "";
                        }

                        // Order amount rounded half up to two places: 123.456 gives 123.46.
                        BigDecimal amt = new BigDecimal(NumberUtils.parseDouble(Amount));
                        amt = amt.setScale(2, BigDecimal.ROUND_HALF_UP);

                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {

                                mRow = new TableRow(getActivity());
                                mRow.setLayoutParams(new LayoutParams(
                                        LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT));

                                String price = cursor.getString(cursor.getColumnIndex("unitsprice"));
                                String discountValue = cursor.getString(cursor.getColumnIndex("unitsdiscount"));
                                // unitsdiscount and unitsprice must hold numeric text;
                                // BigDecimal(String) throws NumberFormatException otherwise, and
                                // nothing here catches it.
                                BigDecimal discountVBig = new BigDecimal(discountValue);
                                discountVBig = discountVBig.setScale(2, BigDecimal.ROUND_HALF_UP);
                                Logg.d("MyInfoFragment", "UNITS DISCOUNT: " + discountValue);
                                BigDecimal uPrice = new BigDecimal(price);
                                uPrice = uPrice.setScale(2, BigDecimal.ROUND_HALF_UP);

                                String Completed = "";

                                if (jIndex == 0) {
                                    Completed = String.valueOf(amt);
                                } else
                                    Completed = "";

                                if (jIndex == 0)
                                    grossTotalamount += (NumberUtils
                                            .parseDouble(String.valueOf(amt)));

                                // Creates the row and cells this item fills. The cells are new for
                                // each row because a view can have only one parent.
                                initVariablesOrderTable(width);

                                String prod_id = cursor.getString(3);

                                String cases = cursor.getString(4);
                                String units = cursor.getString(5);

                                PPSkunit skunit = applicationModel.getProductInfoApiModel().getProductInfo().getSkunit(prod_id);

                                String product_name = "";
                                String unitsPerCase = "0";
                                if(skunit != null) {
                                    product_name = skunit.getName();
                                    unitsPerCase = skunit.getUnitspercase();
                                }

                                Logg.d("MyInfoFragment", "cases: " + cases + ", units: " + units + ", unitsPerCase: " + unitsPerCase);

                                double totalUnits = 0;
                                String sTotalUnits = null;
                                double convertedCase = 0;
                                double actualUnits = 0.0;
                                try{
                                    // Cases are truncated to whole cases, then everything is
                                    // converted to units and split again into whole cases and
                                    // leftover units. Example: 2 cases and 29 units at 12 per case
                                    // give 53 units, shown as 4 cases and 5 units. With 0 units
                                    // per case everything stays units.
                                    double iCases = (int)NumberUtils.parseDouble(cases);
                                    double iUnits = NumberUtils.parseDouble(units);
                                    int iUnitsPerCase = NumberUtils.parseInt(unitsPerCase);

                                    totalUnits = iUnitsPerCase * iCases + iUnits;

                                    if (iUnitsPerCase > 0) {
                                        convertedCase = (int) (totalUnits / iUnitsPerCase);
                                        actualUnits = totalUnits % iUnitsPerCase;
                                    } else {
                                        convertedCase = 0;
                                        actualUnits = totalUnits;
                                    }
                                    sTotalUnits = totalUnits + "";
                                } catch (NumberFormatException e){
                                    // If a parse helper throws, the flag is set and the quantities
                                    // for this line stay 0.
                                    e.printStackTrace();
                                    Absent_productinfo = true;
                                }catch (IllegalArgumentException e){
                                    e.printStackTrace();
                                    Absent_productinfo = true;
                                }

                                /**
                                 * To calculate the SubtotalUnits and Subtotalcases.
                                 */
                                if (qtyincases.equalsIgnoreCase("2")) {
                                    // Subtotals follow the quantity mode: total units in units
                                    // mode, whole cases in cases mode, whole cases plus leftover
                                    // units in both mode.
                                    subtotalUnits += NumberUtils
                                            .parseDouble(sTotalUnits);
                                } else if (qtyincases.equalsIgnoreCase("1")) {
                                    subtotalCases += convertedCase;
                                } else {
                                    subtotalCases += convertedCase;
                                    subtotalUnits += actualUnits;
                                }

                                String varOName;

                                if (jIndex == 0)
                                    varOName = outlet_id + ". " + sOutletName;
                                else
                                    varOName = "";


                                // A positive discount shows as a second line under the price, for
                                // example 120.00 above - 5.00.
                                if (NumberUtils.parseDouble(discountValue) > 0.0) {
                                    mVarTotalProductPrice.setSingleLine(false);
                                    mVarTotalProductPrice.setText(String.valueOf(uPrice) + "\n- " + discountVBig);
                                } else
                                    mVarTotalProductPrice.setText(String.valueOf(uPrice));

                                mVarOutletName.setText(varOName);
                                mVarProductName.setText(product_name);

                                // Quantities are written, and added to the grand totals, only for
                                // SKUs the product info knows; unknown SKUs leave the quantity
                                // cells empty.
                                if (null != skunit) {
                                    String unitsStr = ((int) actualUnits) + "";
                                    String casesStr = ((int) convertedCase) + "";
                                    String quantityStr = ((int) totalUnits) + "";

                                    if (mQuantityInDecimal) {
                                        unitsStr = NumberUtils.roundOff(actualUnits, 2);
                                        casesStr = NumberUtils.roundOff(convertedCase, 2);
                                        quantityStr = NumberUtils.roundOff(totalUnits, 2);
                                    }

                                    if (qtyincases.equalsIgnoreCase("2")) {
                                        grossTotalUnits += NumberUtils
                                                .parseDouble(sTotalUnits);
                                        mVarTotalUnits.setText(quantityStr);
                                    } else if (qtyincases.equalsIgnoreCase("1")) {
                                        grossTotalCases += convertedCase;
                                        mVarTotalCases.setText(casesStr);
                                    } else {
                                        grossTotalCases += convertedCase;
                                        grossTotalUnits += actualUnits;
                                        mVarTotalCases.setText(casesStr);
                                        mVarTotalUnits.setText(unitsStr);
                                    }
                                }

                                mRow.addView(mVarOutletName);
                                mRow.addView(mVarProductName);

                                if (qtyincases.equalsIgnoreCase("2")) {
                                    mRow.addView(mVarTotalUnits);
                                } else if (qtyincases.equalsIgnoreCase("1")) {
                                    mRow.addView(mVarTotalCases);
                                } else {
                                    mRow.addView(mVarTotalCases);
                                    mRow.addView(mVarTotalUnits);
                                }

                                mRow.addView(mVarTotalProductPrice);

                                // Background by sync state: done 0 white, done 1 green. A not-done
                                // order without an outlet id turns red, overriding the white.
                                if (done == 0)
                                    mRow.setBackgroundColor(Color.WHITE);
                                if (done == 1)
                                    mRow.setBackgroundColor(Color.GREEN);
                                if ((done == 0) && outlet_id.equals(""))
                                    mRow.setBackgroundColor(Color.RED);

                                TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                                        TableLayout.LayoutParams.MATCH_PARENT,
                                        TableLayout.LayoutParams.WRAP_CONTENT);
                                if (jIndex == 0) {
                                    yParams.setMargins(0, 0, 0, 0);
                                } else {
                                    yParams.setMargins(0, 0, 0, 0);
                                }

                                iIndex++;
                                jIndex++;

                                mOrdersTableLayout.addView(mRow, iIndex, yParams);
                            }

                        } else
                            isEmptyOrder = true;

                        // In activity mode each order gets an extra outlet-only row. An order
                        // without item lines gets the same row, which is then its only line; such
                        // orders add nothing to the gross amount.
                        if (applicationModel.isActivityEnabled() || isEmptyOrder) {
                            initVariablesOrderTable(width);
                            mVarOutletName.setText(outlet_id + ". " + sOutletName);

                            addRowOrderTable();

                            if (done == 0)
                                mRow.setBackgroundColor(Color.WHITE);
                            if (done == 1)
                                mRow.setBackgroundColor(Color.GREEN);
                            if ((done == 0) && outlet_id.equals(""))
                                mRow.setBackgroundColor(Color.RED);

                            TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.MATCH_PARENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT);

                            yParams.setMargins(0, 2, 0, 0);

                            iIndex++;

                            mOrdersTableLayout.addView(mRow, iIndex, yParams);
                        }
                        Logg.d("MyInfoFragment", "Subtotal UNITS" + subtotalUnits);
                        mRow = new TableRow(getActivity());
                        mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));

                        // Subtotal cells are added only in order mode with a positive subtotal;
                        // otherwise the row created above stays empty and is still inserted below.
                        if (!applicationModel.isActivityEnabled()) {

                            if (subtotalUnits > 0.0 || subtotalCases > 0.0) {
                                String subTotalCasesStr = ((int) subtotalCases) + "";
                                String subTotalUnitStr = ((int) subtotalUnits) + "";
                                if (mQuantityInDecimal) {
                                    subTotalCasesStr = NumberUtils.roundOff(subtotalCases, 2);
                                    subTotalUnitStr = NumberUtils.roundOff(subtotalUnits, 2);
                                }

                                TextView subtotal = new TextView(getActivity());
                                TextView emptyData = new TextView(getActivity());
                                TextView subTotUnits = new TextView(getActivity());
                                TextView subTotCases = new TextView(getActivity());
                                TextView subtotalVal = new TextView(getActivity());

                                TableRow.LayoutParams xParams1 = new TableRow.LayoutParams(
                                        LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT, 0.3f);
                                subtotal.setLayoutParams(xParams1);
                                emptyData.setLayoutParams(xParams1);
                                subTotUnits.setLayoutParams(xParams1);
                                subTotCases.setLayoutParams(xParams1);
                                subtotalVal.setLayoutParams(xParams1);

                                subtotal.setText("Subtotal");

                                subtotalVal.setMaxWidth(3 * width / 10);

                                subtotal.setMaxWidth(3 * width / 10);

                                emptyData.setGravity(Gravity.CENTER_HORIZONTAL);
                                emptyData.setMaxWidth(4 * width / 10);

                                subTotUnits.setText(subTotalUnitStr);
                                subTotUnits.setMaxWidth(3 * width / 20);
                                subTotUnits
                                        .setGravity(Gravity.CENTER_HORIZONTAL);

                                subTotCases.setText(subTotalCasesStr);
                                subTotCases.setMaxWidth(3 * width / 20);
                                subTotCases
                                        .setGravity(Gravity.CENTER_HORIZONTAL);

                                subtotal.setMaxWidth(3 * width / 20);

                                // The subtotal amount is the order's stored amount, not a sum of
                                // the item prices.
                                subtotalVal.setText(amt + "");
                                subtotalVal.setGravity(Gravity.RIGHT);

                                emptyData.setText("");

                                mRow.setBackgroundColor(Color.WHITE);
                                mRow.addView(subtotal);
                                mRow.addView(emptyData);

                                if (qtyincases.equalsIgnoreCase("2")) {
                                    mRow.addView(subTotUnits);
                                } else if (qtyincases.equalsIgnoreCase("1")) {
                                    mRow.addView(subTotCases);
                                } else {
                                    mRow.addView(subTotCases);
                                    mRow.addView(subTotUnits);
                                }

                                mRow.addView(subtotalVal);
                            }
                        }
                        iIndex++;
                        jIndex++;
                        TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT);


                        if (subtotalUnits > 0.0) {
                            yParams.setMargins(0, 2, 0, 2);
                        } else {
                            yParams.setMargins(0, 0, 0, 2);
                        }

                        mOrdersTableLayout.addView(mRow, iIndex,
                                yParams);

                        if (!cursor.isClosed()) {
                            cursor.close();
                        }

                    }
                }
                if (null != detailCursor && !detailCursor.isClosed()) {
                    detailCursor.close();
                }
            }

            // Grand total row, order mode only.
            if (!applicationModel.isActivityEnabled()) {
                mRow = new TableRow(getActivity());
                mRow.setId(iIndex + 1);
                mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));

                TextView Total = new TextView(getActivity());
                Total.setText("Total");
                Total.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        0.3f));
                Total.setMaxWidth(3 * width / 10);
                Total.setTypeface(Typeface.DEFAULT_BOLD);

                TextView Empty = new TextView(getActivity());
                Empty.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        0.3f));
                Empty.setText(" ");
                Empty.setMaxWidth(4 * width / 10);
                Empty.setTypeface(Typeface.DEFAULT_BOLD);
                cursor = null;
                int i = 0;

                double grossUnits = 0.0;
                double grossCases = 0.0;
                double grossActualUnits = 0.0;

                String grossTotalUnitsStr = "";
                String grossUnitsStr = "";
                String grossCasesStr = "";

                // Grand total quantities are summed per SKU from the total-orders table. Every
                // skunit id in that table must exist in the product info, because its fields are
                // read without a null check.
                CategorizedProducts categorizedProducts = applicationModel.getProductInfoApiModel().getProductInfo();
                if (null != categorizedProducts) {
                    cursor = applicationModel
                            .getApplication()
                            .getRawQueryCursor(
                                    "select sum(units), sum(price), skunit_id from TelvanoTotalOrders group by skunit_id order by skunit_id asc;");

                    // The grand total quantities are taken again from TelvanoTotalOrders, one row
                    // per skunit with its units summed.
                    while (cursor.moveToNext()) {

                        double totalUnits = cursor.getDouble(0);
                        String skunitId = cursor.getString(2);
                        float price = cursor.getFloat(1);
                        double actualUnits;
                        double actualCases;

                        PPSkunit skunit = categorizedProducts.getSkunit(skunitId);

                        String upc = skunit.getUnitspercase();
                        // Example: 29 units at 12 per case give 2 cases and 5 leftover units.
                        actualUnits = totalUnits % NumberUtils.parseInt(upc);
                        actualCases = (int) (totalUnits / NumberUtils.parseInt(upc));

                        String name = skunit.getName();

                        double convFactor = 0;
                        String unitCase = skunit.getUnitcase();
                        if (NumberUtils.parseDouble(unitCase) > 0.0) {
                            convFactor = totalUnits / NumberUtils.parseDouble(unitCase);
                        }

                        // Only SKUs with a positive unit sum add to the totals.
                        if (totalUnits > 0.0) {
                            String grossUnitsStr1 = ((int) totalUnits) + "";
                            String grossCasesStr1 = ((int) actualCases) + "";
                            String grossActualUnitStr = ((int) actualUnits) + "";

                            if (mQuantityInDecimal) {
                                grossUnitsStr1 = NumberUtils.roundOff(totalUnits, 2);
                                grossCasesStr1 = NumberUtils.roundOff(actualCases, 2);
                                grossActualUnitStr = NumberUtils.roundOff(actualUnits, 2);
                            }

                            grossUnits += totalUnits;
                            grossCases += actualCases;
                            grossActualUnits += actualUnits;
                        }

                        i++;
                    }
                    grossCasesStr = ((int) grossCases) + "";
                    grossUnitsStr = ((int) grossActualUnits) + "";
                    grossTotalUnitsStr = ((int) grossUnits) + "";

                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }

                // In decimal mode the case and unit cells use the totals gathered from the order
                // rows above, not the TelvanoTotalOrders sums. Only the overall units cell keeps the
                // TelvanoTotalOrders value.
                if (mQuantityInDecimal) {
                    grossCasesStr = NumberUtils.roundOff(grossTotalCases, 2);
                    grossUnitsStr = NumberUtils.roundOff(grossTotalUnits, 2);
                    grossTotalUnitsStr = NumberUtils.roundOff(grossUnits, 2);
                }

                TextView GrossCases = new TextView(getActivity());
                GrossCases.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        0.3f));
                GrossCases.setText(grossCasesStr);
                GrossCases.setMaxWidth(3 * width / 20);
                GrossCases.setTypeface(Typeface.DEFAULT_BOLD);
                GrossCases.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView GrossUnits = new TextView(getActivity());
                GrossUnits.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        0.3f));
                GrossUnits.setText(grossUnitsStr);

                GrossUnits.setMaxWidth(3 * width / 20);
                GrossUnits.setTypeface(Typeface.DEFAULT_BOLD);
                GrossUnits
                        .setGravity(Gravity.CENTER_HORIZONTAL);

                TextView GrossAmount = new TextView(getActivity());
                GrossAmount.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        0.3f));

                // Sum of the first-item amounts of each order, rounded half up to two places.
                BigDecimal amtRoundOff = new BigDecimal(grossTotalamount);
                amtRoundOff = amtRoundOff.setScale(2, BigDecimal.ROUND_HALF_UP);
                GrossAmount.setText(amtRoundOff + "");
                GrossAmount.setMaxWidth(3 * width / 20);
                GrossAmount.setTypeface(Typeface.DEFAULT_BOLD);
                GrossAmount.setGravity(Gravity.RIGHT);

                mRow.addView(Total);
                mRow.addView(Empty);

                // Units-only mode shows the total units instead of the leftover units.
                if (qtyincases.equalsIgnoreCase("2")) {
                    GrossUnits.setText(grossTotalUnitsStr);
                    mRow.addView(GrossUnits);
                } else if (qtyincases.equalsIgnoreCase("1")) {
                    mRow.addView(GrossCases);
                } else {
                    mRow.addView(GrossCases);
                    mRow.addView(GrossUnits);
                }

                mRow.addView(GrossAmount);
                mRow.setBackgroundColor(Color.WHITE);

                TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);

                yParams.setMargins(0, 2, 0, 0);

                mOrdersTableLayout.addView(mRow, iIndex + 1, yParams);
            }
        }
    }

    /**
     * Adds the current cell fields to mRow in header order. initVariablesOrderTable must run first
     * so the row and cells are new; adding a view that already has a parent throws
     * IllegalStateException.
     */
    private void addRowOrderTable() {

        mRow.addView(mVarOutletName);
        mRow.addView(mVarProductName);

        // "2" shows units only, "1" shows cases only, anything else shows both
        if (qtyincases.equalsIgnoreCase("2"))
            mRow.addView(mVarTotalUnits);
        else if (qtyincases.equalsIgnoreCase("1"))
            mRow.addView(mVarTotalCases);
        else {
            mRow.addView(mVarTotalCases);
            mRow.addView(mVarTotalUnits);
        }
        mRow.addView(mVarTotalProductPrice);
    }

    /**
     * Creates a row and five cells of equal weight and caps their widths: outlet 3/10, product
     * 4/10, and cases, units and price 3/20 each of the screen width, so 324, 432 and 162 pixels
     * on a 1080-pixel screen.
     */
    private void initVariablesOrderTable(int ScreenWidth) {
        mRow = new TableRow(getActivity());
        mRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        mVarOutletName = new TextView(getActivity());
        mVarProductName = new TextView(getActivity());
        mVarTotalCases = new TextView(getActivity());
        mVarTotalUnits = new TextView(getActivity());
        mVarTotalProductPrice = new TextView(getActivity());

        TableRow.LayoutParams xParams1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, (float) 0.3);
        mVarOutletName.setLayoutParams(xParams1);
        mVarProductName.setLayoutParams(xParams1);
        mVarTotalCases.setLayoutParams(xParams1);
        mVarTotalUnits.setLayoutParams(xParams1);
        mVarTotalProductPrice.setLayoutParams(xParams1);

        mVarTotalCases.setGravity(Gravity.CENTER_HORIZONTAL);
        mVarTotalUnits.setGravity(Gravity.CENTER_HORIZONTAL);
        mVarTotalProductPrice.setGravity(Gravity.RIGHT);

        mVarOutletName.setMaxWidth((ScreenWidth * 3) / 10);
        mVarProductName.setMaxWidth((ScreenWidth * 4) / 10);
        mVarTotalCases.setMaxWidth((ScreenWidth * 3) / 20);
        mVarTotalUnits.setMaxWidth((ScreenWidth * 3) / 20);
        mVarTotalProductPrice.setMaxWidth((ScreenWidth * 3) / 20);
    }

    /**
     * Builds the latest sales table: for each sale date a date row, the item rows of
     * every invoice with a subtotal row, and a total row for the date.
     */
    public void setLatestSaleTable() {

        // Rebuilds the sales table: per sale date a date banner, an error banner before each
        // failed invoice, the invoice's item rows, a subtotal row and a date total row. iCount
        // holds the item count of the latest invoice. flag_recyclerview becomes 1 once any invoice
        // had items and then stays 1, and date total rows are added only after that.
        int iCount = 0, flag_recyclerview = 0;
        double dActualUnits = 0, dConvertedCases = 0;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;

        // Grand Total variables for whole Table
        double GrossTotalUnits = 0.0f;
        double GrossTotalCases = 0.0f;
        Double GrossTotalamount = 0.0;

        // Hidden Sales Table Row Id - index
        int iIndex = 0;


        Logg.d("MyInfoFragment", "inside setTable");

        mSaleTableLayout.setVisibility(TableLayout.VISIBLE);
        // Delete all previous rows and clean the table
        mSaleTableLayout.removeAllViewsInLayout();
        mSaleTableLayout.removeAllViews();
        mSaleTableLayout.refreshDrawableState();


        //////////////////////////////////// SET TABLE HEADER
        // Headers of the Table - Outlet Name/Products/Units/Amount
        mRow = new TableRow(getActivity());
        mRow.setId(iIndex);
        mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // Header for Outlet
        TextView mTextCol0 = new TextView(getActivity());
        mTextCol0.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
        mTextCol0.setText(mUiAliasOutletName);
        mTextCol0.setMaxWidth(width * 3 / 10);
        // Header for Product
        TextView mTextCol1 = new TextView(getActivity());
        mTextCol1.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
        mTextCol1.setText("Products");
        mTextCol1.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextCol1.setMaxWidth(width * 4 / 10);
        // Header for Units and Cases
        TextView mTextCol2 = new TextView(getActivity());
        TextView mTextCol5 = new TextView(getActivity());
        mTextCol5.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
        mTextCol5.setText("Cases");
        if (qtyincases.equalsIgnoreCase("2")) {
            mTextCol2.setText("Units");
        } else {
            if (qtyincases.equalsIgnoreCase("1")) {
                mTextCol5.setText(UiAliasConstantValues.CASE + "(s)");
            } else {
                mTextCol2.setText("Units");
                mTextCol5.setText(UiAliasConstantValues.CASE + "(s)");
            }
        }
        mTextCol2.setMaxWidth(width * 3 / 20);
        mTextCol5.setMaxWidth(width * 3 / 20);
        mTextCol2.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextCol5.setGravity(Gravity.CENTER_HORIZONTAL);
        // Header for Amt row
        TextView mTextCol3 = new TextView(getActivity());
        mTextCol3.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
        mTextCol3.setText("Amt");
        mTextCol3.setGravity(Gravity.RIGHT);
        mTextCol3.setMaxWidth(width * 3 / 20);


        // Adding headers to a row
        mRow.addView(mTextCol0);
        mRow.addView(mTextCol1);
        if (qtyincases.equalsIgnoreCase("2")) {
            mRow.addView(mTextCol2);
        } else if (qtyincases.equalsIgnoreCase("1")) {
            mRow.addView(mTextCol5);
        } else {
            mRow.addView(mTextCol5);
            mRow.addView(mTextCol2);
        }
        mRow.addView(mTextCol3);
        // Setting rows colors
        mRow.setBackgroundColor(Color.WHITE);


        // Reading values from the sale table
        // get sale dates from sale bookings main table
        String QUERY_for_dates = "select distinct(date(fordates)) from TelvanoDSMain;";
        // Distinct sale dates. With none, the sales section is hidden and the method returns
        // before the header is added.
        Cursor cDate = applicationModel.getApplication().getRawQueryCursor(
                QUERY_for_dates);
        Cursor cDetails = null;

        if (cDate == null || cDate.getCount() == 0) {
            mSalesTableLinearLayout.setVisibility(View.GONE);
            return;
        }
        // A table is first created with headers, then for each sale date
        // details are shown

        mSaleTableLayout.addView(mRow, 0, new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Each date gets its banner, invoices, subtotals and total; the invoice cursor is reopened
        // per date and closed at the end of its iteration.
        while (cDate.moveToNext()) {

            String fordates = cDate.getString(0);
		/*
		 * Convert For Date to dd MMM yyyy format
		 */
            String strForDatesConverted = DateTimeUtil.changeDateFormat(
                    fordates, "dd MMM yyyy", "yyyy-MM-dd");

            // Row for showing Date
            mRow = new TableRow(this.getActivity());
            mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            mRow.setBackgroundColor(Color.BLACK);

            TextView txtDummyLine = new TextView(getActivity());
            txtDummyLine.setMinWidth(width * 3 / 10);

            TextView txtForDate = new TextView(getActivity());
            txtForDate.setTextColor(Color.WHITE);
            txtForDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
            txtForDate.setTypeface(null, Typeface.BOLD);
            txtForDate.setText(strForDatesConverted);
            txtForDate.setMaxWidth(width * 4 / 10);

            mRow.addView(txtDummyLine);
            mRow.addView(txtForDate);

            TableLayout.LayoutParams yParamss = new TableLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            yParamss.setMargins(0, 2, 0, 0);
            iIndex++;
            mSaleTableLayout.addView(mRow, iIndex, yParamss);

            // get sale details based on for date
            cDetails = applicationModel
                    .getApplication()
                    .getRawQueryCursor(
                            "select * from TelvanoDSMain where date(fordates)='"
                                    + fordates + "';");

            // Parse Details, a query with invoice id and outlet id,
            // outlet name is fetched first, and it is shown only for the first
            // product, rest are shown blank
            // There a subtotal calculated for every outlet sale details
            // Later subtotal and total are shown for bookings
            while (cDetails.moveToNext()) {

                double dSubTotalUnits = 0.0;
                double dSubTotalCases = 0.0;
                double dSubTotalQuantity = 0.0;

                // Columns are read by position (1 invoice id, 2 outlet id, 3 outlet name, 18
                // invoice total), so the column order of TelvanoDSMain must stay fixed.
                String invoice_id = cDetails.getString(1);
                String outlet_id = cDetails.getString(2);
                // index of the item row within this invoice
                int each_outlet_rowcount = 0;

                // Outlet name stored with the sale. When it is empty it is looked up from the
                // nearest-outlets table at the invoice's first item.
                String outletName = cDetails.getString(3);
                String sTotAmount = "";

				/*
                 * Get invoice Status details
				 */
                int done = 0;
                String error = "";
                // Sync state of the invoice. With no tracker row, done stays 0 and error empty,
                // which draws as a plain pending invoice.
                Cursor cursorInvoiceStatus = applicationModel.getDbHelper()
                        .rawQuery(
                                "select done,error from TelvanoDSInvoiceTracker where invoice_id= '"
                                        + invoice_id + "';", null);

                if (cursorInvoiceStatus != null) {

                    if (cursorInvoiceStatus.moveToFirst()) {

                        done = cursorInvoiceStatus.getInt(cursorInvoiceStatus
                                .getColumnIndex("done"));
                        error = cursorInvoiceStatus
                                .getString(cursorInvoiceStatus
                                        .getColumnIndex("error"));
                    }
                    // Closed right after the single read, before the item rows are built.
                    cursorInvoiceStatus.close();
                }

                // Text color black by default, white on rows of a failed invoice
                int rowColor = Color.BLACK;

				/*
                 * Top margin above the first item row of the invoice
				 */
                boolean drawStroke = true;
		/*
		 * If error, display Error row, and set text color to White
		 */
                if (done == 0) {
                    // A not-done invoice with an error gets a red banner with the error text above
                    // its items; its item text turns white and its first item loses the top
                    // margin.
                    if (error != null && error.length() > 0) {
                        mRow = getErrorRow(error);
                        iIndex++;
                        mSaleTableLayout.addView(mRow, iIndex);

                        rowColor = Color.WHITE;
                        drawStroke = false;
                    }
                }

                String queryOutlet = "select * from TelvanoDSDetail where "
                        + "invoice_id='" + invoice_id
                        + "' order by skunit_id asc; ";
                // Items of the invoice ordered by skunit id. Positions 2, 3, 4, 5, 7 and 10 are
                // read below as product, cases, units, discount percent, absolute discount and
                // unit price.
                Cursor cDetailSubRow = applicationModel.getDbHelper().rawQuery(queryOutlet, null);
                if (cDetailSubRow != null) {
                    iCount = cDetailSubRow.getCount();
                    if (iCount > 0)
                        flag_recyclerview = 1;
                }


                while (cDetailSubRow.moveToNext()) {
                    // Setting values for each row

                    mRow = new TableRow(this.getActivity());
                    mRow.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));

                    mVarOutletName = new TextView(this.getActivity());
                    mVarProductName = new TextView(this.getActivity());
                    mVarTotalCases = new TextView(this.getActivity());
                    mVarTotalUnits = new TextView(this.getActivity());
                    mVarTotalAmount = new TextView(this.getActivity());

                    // Setting table widths for each column for each subrow
                    TableRow.LayoutParams params = new TableRow.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT, 0.30f);
                    mVarOutletName.setLayoutParams(params);
                    mVarOutletName.setMaxWidth(width * 3 / 10);
                    mVarProductName.setLayoutParams(params);
                    mVarProductName.setMaxWidth(width * 4 / 10);
                    mVarTotalCases.setLayoutParams(params);
                    mVarTotalCases.setMaxWidth(width * 3 / 20);
                    mVarTotalUnits.setLayoutParams(params);
                    mVarTotalUnits.setMaxWidth(width * 3 / 20);
                    mVarTotalAmount.setLayoutParams(params);
                    mVarTotalAmount.setMaxWidth(width * 3 / 20);


                    // Setting values to center and right
                    mVarTotalCases.setGravity(Gravity.CENTER_HORIZONTAL);
                    mVarTotalUnits.setGravity(Gravity.CENTER_HORIZONTAL);
                    mVarTotalAmount.setGravity(Gravity.RIGHT);


                    String productId = cDetailSubRow.getString(2);
                    String cases = cDetailSubRow.getString(3);
                    String units = cDetailSubRow.getString(4);
                    String unitsprice = cDetailSubRow.getString(10);
                    sTotAmount = cDetails.getString(18);

                    String discountper = cDetailSubRow.getString(5);
                    String discountabs = cDetailSubRow.getString(7);

                    // get name and unitsPerCase based on skuid

                    PSkunit skunit = applicationModel.getProductInfoApiModel().getProductInfo().getSkunit(productId);
                    String productName = "";
                    String unitsPerCase = "0";
                    if (skunit != null) {
                        productName = skunit.getName();
                        unitsPerCase = skunit.getUnitspercase();
                    }

                    Logg.d("MyInfoFragment", "cases: " + cases + ", units: " + units + ", unitsPerCase: " + unitsPerCase);
                    // Quantity is whole cases times units per case plus units; amount and
                    // discounts are per unit. Example: 2 cases and 3 units at 12 per case give 27
                    // units; at price 10 that is 270, a 5 percent discount is 13.5, and an
                    // absolute discount of 0.5 per unit is also 13.5.
                    double iCases = (int) NumberUtils.parseDouble(cases);
                    double iUnits = NumberUtils.parseDouble(units);
                    int iUnitsPerCase = NumberUtils.parseInt(unitsPerCase);
                    double iTotalQty = iCases * iUnitsPerCase + iUnits;
                    double iTotalamt = NumberUtils.parseDouble(unitsprice) * iTotalQty;
                    double discountabsamt = NumberUtils.parseDouble(discountabs) * iTotalQty;
                    double iDiscountper = iTotalamt * NumberUtils.parseDouble(discountper) / 100;

                    String discountpertxt = "";
                    if (iDiscountper > 0) {
                        discountpertxt = NumberUtils.roundOff(iDiscountper);
                    }
                    String discountabstxt = NumberUtils.roundOff(discountabsamt);

                    // split the total quantity into whole cases and leftover units
                    if (iUnitsPerCase > 0) {
                        dConvertedCases = (int) (iTotalQty / iUnitsPerCase);
                        dActualUnits = iTotalQty % iUnitsPerCase;
                    } else {
                        dConvertedCases = 0;
                        dActualUnits = iTotalQty;
                    }
                    // Subtotals add leftover units and whole cases separately without carrying
                    // units into cases: two items with 10 leftover units each at 12 per case
                    // subtotal 20 units, not 1 case and 8 units. dSubTotalQuantity keeps the plain
                    // unit sum.
                    dSubTotalUnits += dActualUnits;
                    dSubTotalCases += dConvertedCases;
                    dSubTotalQuantity += iTotalQty;
                    String sUnits = iTotalQty + "";
            /*
		     * Reading Outlet name based on outlet_id from telvano table
		     */
                    if (outletName.equalsIgnoreCase("")) {
                        String QUERY_WAREHOUSEID = "SELECT outletname FROM "
                                + "TelvanoShowNearestOutlets where outlet_id="
                                + outlet_id + ";";
                        outletName = applicationModel.getShowNewOrdersModel().getStringForSqlQuery(
                                QUERY_WAREHOUSEID);
                    }
                    String VAR_VAR_OUTLETDATA = "";

                    // Check if individual row is first row or not( shows outlet
                    // name only for the first row
                    if (each_outlet_rowcount == 0) {
                        VAR_VAR_OUTLETDATA = outlet_id + ". " + outletName;
                    }

                    // Round off amount bigdecimal
                    BigDecimal dTotAmount = new BigDecimal(sTotAmount);
                    dTotAmount = dTotAmount.setScale(2, BigDecimal.ROUND_HALF_UP);


                    // If the row is the first in the total rows of all respective outlets
                    if (each_outlet_rowcount == 0) {
                        // Total of Gross total amount
                        GrossTotalamount += NumberUtils.parseDouble(String.valueOf(dTotAmount));
                    }

                    String unitsVal = (int) dActualUnits + "";
                    String caseVal = (int) dConvertedCases + "";
                    String quantityVal = (int) iTotalQty + "";
                    if (mQuantityInDecimal) {
                        unitsVal = NumberUtils.roundOff(dActualUnits, 2);
                        caseVal = NumberUtils.roundOff(dConvertedCases, 2);
                        quantityVal = NumberUtils.roundOff(iTotalQty, 2);
                    }

                    mVarOutletName.setText(VAR_VAR_OUTLETDATA);
                    mVarProductName.setText(productName);
                    // Displaying either units or cases or both
                    if (skunit != null) {
                        // Quantities, and their gross totals, are written only for SKUs the
                        // product info knows.
                        if (qtyincases.equalsIgnoreCase("2")) {


                            // Total of Gross total Units
                            GrossTotalUnits += NumberUtils.parseDouble(sUnits);

                            mVarTotalUnits.setText(quantityVal);


                        } else if (qtyincases.equalsIgnoreCase("1")) {

                            // Total of Gross total Cases
                            GrossTotalCases += dConvertedCases;

                            mVarTotalCases.setText(caseVal);
                        } else {

                            // Total of Gross total Cases
                            GrossTotalCases += dConvertedCases;
                            // Total of Gross total Units
                            GrossTotalUnits += dActualUnits;

                            mVarTotalCases.setText(caseVal);
                            mVarTotalUnits.setText(unitsVal);
                        }
                    }
                    // Amount cell: the line amount with the percent discount as a second line when
                    // there is one, else with the absolute discount, else alone. When the invoice
                    // total is 0 or less the cell shows 0.0 whatever the line amount.
                    if (iDiscountper > 0 && NumberUtils.parseDouble(sTotAmount) > 0) {
                        mVarTotalAmount.setText(NumberUtils.roundOff(iTotalamt) + "\n-" + discountpertxt);
                    } else if (discountabsamt > 0 && NumberUtils.parseDouble(sTotAmount) > 0) {
                        mVarTotalAmount.setText(NumberUtils.roundOff(iTotalamt) + "\n-" + discountabstxt);
                    } else if (NumberUtils.parseDouble(sTotAmount) > 0)
                        mVarTotalAmount.setText(NumberUtils.roundOff(iTotalamt));
                    else
                        mVarTotalAmount.setText("0.0");
                    // White text on failed invoices, black otherwise.
                    mVarTotalAmount.setTextColor(rowColor);
                    mVarOutletName.setTextColor(rowColor);
                    mVarProductName.setTextColor(rowColor);
                    mVarTotalUnits.setTextColor(rowColor);
                    mVarTotalCases.setTextColor(rowColor);



                    mRow.addView(mVarOutletName);
                    mRow.addView(mVarProductName);
                    if (qtyincases.equalsIgnoreCase("2")) {
                        mRow.addView(mVarTotalUnits);
                    } else if (qtyincases.equalsIgnoreCase("1")) {
                        mRow.addView(mVarTotalCases);
                    } else {
                        mRow.addView(mVarTotalCases);
                        mRow.addView(mVarTotalUnits);
                    }
                    mRow.addView(mVarTotalAmount);

                    // Background: green when synced, red when the tracker holds an error, white
                    // otherwise.
                    if (done == 1) {
                        mRow.setBackgroundColor(Color.GREEN);
                    } else if (error != null && error.length() > 0) {
                        mRow.setBackgroundColor(Color.RED);
                    } else {
                        mRow.setBackgroundColor(Color.WHITE);
                    }

                    TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);

                    // Top margin only above the first item of an invoice that has no error banner.
                    if (each_outlet_rowcount == 0 && drawStroke) {
                        yParams.setMargins(0, 2, 0, 0);
                    } else {
                        yParams.setMargins(0, 0, 0, 0);
                    }
                    iIndex++;
                    each_outlet_rowcount++;
                    mSaleTableLayout.addView(mRow, iIndex, yParams);
                }

                // Each invoice's item cursor is closed before its subtotal row is built.
                if (cDetailSubRow != null && !cDetailSubRow.isClosed()) {
                    cDetailSubRow.close();
                }

                // Adding row for total of outlet
                mRow = new TableRow(this.getActivity());
                mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));

                mVarOutletName = new TextView(this.getActivity());
                mVarProductName = new TextView(this.getActivity());
                mVarTotalCases = new TextView(this.getActivity());
                mVarTotalUnits = new TextView(this.getActivity());
                mVarTotalAmount = new TextView(this.getActivity());

                // Setting table widths for each column for each subrow
                TableRow.LayoutParams params = new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f);
                mVarOutletName.setLayoutParams(params);
                mVarOutletName.setMaxWidth(width * 3 / 10);
                mVarProductName.setLayoutParams(params);
                mVarProductName.setMaxWidth(width * 4 / 10);
                mVarTotalCases.setLayoutParams(params);
                mVarTotalCases.setMaxWidth(width * 3 / 20);
                mVarTotalUnits.setLayoutParams(params);
                mVarTotalUnits.setMaxWidth(width * 3 / 20);
                mVarTotalAmount.setLayoutParams(params);
                mVarTotalAmount.setMaxWidth(width * 3 / 20);


                // Setting values to center and right
                mVarTotalCases.setGravity(Gravity.CENTER_HORIZONTAL);
                mVarTotalUnits.setGravity(Gravity.CENTER_HORIZONTAL);
                mVarTotalAmount.setGravity(Gravity.RIGHT);


                // Label Subtotal is to be shown in outletname only if there are any
                // products in the invoice
                mVarProductName.setText("");
                // The subtotal row is inserted only for invoices with items, so whenever it is
                // shown it reads Subtotal.
                if (iCount > 0) {
                    mVarOutletName.setText("Subtotal");
                } else {
                    String VAR_VAR_OUTLETDATA;
                    if (each_outlet_rowcount == 0) {
                        VAR_VAR_OUTLETDATA = outlet_id + ". " + outletName;
                    } else {
                        VAR_VAR_OUTLETDATA = "";
                    }
                    mVarOutletName.setText(VAR_VAR_OUTLETDATA);
                }

                mRow.addView(mVarOutletName);
                mRow.addView(mVarProductName);
                if (qtyincases.equalsIgnoreCase("2")) {
                    if (iCount > 0) {
                        // Subtotal per mode: units mode the plain unit sum, cases mode the whole
                        // cases, both mode the separately summed cases and leftover units, all
                        // cast to int.
                        mVarTotalUnits.setText((int) dSubTotalQuantity + "");
                    } else {
                        mVarTotalUnits.setText("");
                    }
                    mRow.addView(mVarTotalUnits);
                } else if (qtyincases.equalsIgnoreCase("1")) {
                    if (iCount > 0) {
                        mVarTotalCases.setText((int) dSubTotalCases + "");
                    } else {
                        mVarTotalCases.setText("");
                    }
                    mRow.addView(mVarTotalCases);
                } else {
                    if (iCount > 0) {
                        mVarTotalUnits.setText((int) dSubTotalUnits + "");
                        mVarTotalCases.setText((int) dSubTotalCases + "");
                    } else {
                        mVarTotalUnits.setText("");
                        mVarTotalCases.setText("");
                    }
                    mRow.addView(mVarTotalCases);
                    mRow.addView(mVarTotalUnits);
                }
                if (iCount > 0) {
                    // Subtotal amount is the invoice's stored total passed through roundOff.
                    mVarTotalAmount.setText(NumberUtils.roundOff(NumberUtils.parseDouble(sTotAmount)));
                } else {
                    mVarTotalAmount.setText("");
                }
                mRow.addView(mVarTotalAmount);
			/*	
			 * Subtotal rows stay white, other rows are colored by invoice status
			 */
                if (mVarOutletName.getText().equals("Subtotal")) {
                    mRow.setBackgroundColor(Color.WHITE);
                } else {
                    if (done == 1) {
                        mRow.setBackgroundColor(Color.GREEN);
                    } else if (error != null && error.length() > 0) {
                        mRow.setBackgroundColor(Color.RED);
                    } else {
                        mRow.setBackgroundColor(Color.WHITE);
                    }
                }

                TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                yParams.setMargins(0, 2, 0, 0);

                if (iCount > 0) {
                    iIndex++;
                    mSaleTableLayout.addView(mRow, iIndex, yParams);
                }
            }
            // Date total row, placed after the date's last inserted row.
            mRow = new TableRow(this.getActivity());
            mRow.setId(iIndex + 1);
            mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            // Adding row for total of complete bookings
            TextView Total = new TextView(this.getActivity());
            Total.setText("Total");
            Total.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
            Total.setMaxWidth(width * 3 / 10);
            Total.setTypeface(Typeface.DEFAULT_BOLD);

            TextView Empty = new TextView(this.getActivity());
            Empty.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
            Empty.setText(" ");
            Empty.setMaxWidth(width * 4 / 10);
            Empty.setTypeface(Typeface.DEFAULT_BOLD);

            // Retrieving all sale list for the particular date from TelvanoDSDetail
            String QUERY_PRODUCTSUMMARY = "select sum(units), sum(unitsprice), skunit_id, sum(cases) from TelvanoDSDetail where fordates like '%"
                    + fordates + "%' group by skunit_id order by skunit_id asc;";
            Cursor cProductDetailsSummary = null;
            int productsSummary = 0;

            // Product categorized Variables
            CategorizedProducts ProductsSkuInfo = applicationModel.getProductInfoApiModel().getProductInfo();
            double TotalCases, TotalUnits, ActualUnits, ActualCases;

            double GrossCases = 0, GrossUnits = 0, GrossActualUnits = 0, RealUnits = 0;

            String StrGrossCases = "", StrGrossUnits = "", StrGrossTotalUnits = "", StrTotalUnits = "", StrActualUnits = "", StrActualCases = "";

            if (ProductsSkuInfo != null) {
                // Per-SKU sums for the date. like '%date%' matches any detail row whose fordates
                // text contains the date.
                cProductDetailsSummary = applicationModel.getApplication().getRawQueryCursor(QUERY_PRODUCTSUMMARY);

                // Summed cases are converted to units and added, then split again. Example: 7
                // units and 2 cases at 12 per case give 31 units, that is 2 cases and 7 leftover
                // units. Each skunit id must exist in the product info, since it is used without a
                // null check.
                while (cProductDetailsSummary.moveToNext()) {
                    TotalUnits = cProductDetailsSummary.getDouble(0);

                    String dProductId = cProductDetailsSummary.getString(2);
                    TotalCases = cProductDetailsSummary.getDouble(3);
                    cProductDetailsSummary.getFloat(1);

                    PPSkunit Skunit = ProductsSkuInfo.getSkunit(dProductId);
                    String uic = Skunit.getUnitspercase();
                    if (TotalCases > 0)
                        TotalUnits = TotalUnits + (TotalCases * (NumberUtils.parseInt(uic)));

                    ActualUnits = TotalUnits % (NumberUtils.parseInt(uic));
                    ActualCases = (int) (TotalUnits / (NumberUtils.parseInt(uic)));

                    String name = Skunit.getName();
                    String UnitCase = Skunit.getUnitcase();
                    if (NumberUtils.parseDouble(UnitCase) > 0) {
                        RealUnits = TotalUnits / NumberUtils.parseDouble(UnitCase);
                    }

                    if (TotalUnits > 0) {
                        StrTotalUnits = (int) TotalUnits + "";
                        StrActualUnits = (int) ActualUnits + "";
                        StrActualCases = (int) ActualCases + "";
                        if (mQuantityInDecimal) {
                            StrTotalUnits = NumberUtils.roundOff(TotalUnits, 2);
                            StrActualUnits = NumberUtils.roundOff(ActualUnits, 2);
                            StrActualCases = NumberUtils.roundOff(ActualCases, 2);
                        }

                        // Addition of total units, cases and leftover units for all
                        // products
                        GrossUnits += TotalUnits;
                        GrossCases += ActualCases;
                        GrossActualUnits += ActualUnits;
                    }
                    productsSummary++;
                }

                // Date totals are cast to int; decimal mode does not change them here.
                StrGrossCases = (int) GrossCases + "";
                StrGrossUnits = (int) GrossActualUnits + "";
                StrGrossTotalUnits = (int) GrossUnits + "";

                if (cProductDetailsSummary != null && !cProductDetailsSummary.isClosed()) {
                    cProductDetailsSummary.close();
                }
            }

            TextView GrossCases1 = new TextView(this.getActivity());
            GrossCases1.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
            GrossCases1.setText(StrGrossCases);
            GrossCases1.setMaxWidth(width * 3 / 20);
            GrossCases1.setTypeface(Typeface.DEFAULT_BOLD);
            GrossCases1.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView GrossUnits1 = new TextView(this.getActivity());
            GrossUnits1.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
            GrossUnits1.setText(StrGrossUnits);
            GrossUnits1.setMaxWidth(width * 3 / 20);
            GrossUnits1.setTypeface(Typeface.DEFAULT_BOLD);
            GrossUnits1.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView GrossAmount = new TextView(this.getActivity());
            GrossAmount.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
            BigDecimal dGrossAmount = new BigDecimal(GrossTotalamount.doubleValue());
            dGrossAmount = dGrossAmount.setScale(2, BigDecimal.ROUND_HALF_UP);

            GrossAmount.setText(dGrossAmount + "");
            GrossAmount.setMaxWidth(width * 3 / 20);
            GrossAmount.setTypeface(Typeface.DEFAULT_BOLD);
            GrossAmount.setGravity(Gravity.RIGHT);

            mRow.addView(Total);
            mRow.addView(Empty);
            if (qtyincases.equalsIgnoreCase("2")) {

                GrossUnits1.setText(StrGrossTotalUnits);
                mRow.addView(GrossUnits1);
            } else if (qtyincases.equalsIgnoreCase("1")) {
                mRow.addView(GrossCases1);
            } else {
                mRow.addView(GrossCases1);
                mRow.addView(GrossUnits1);
            }

            mRow.addView(GrossAmount);
            mRow.setBackgroundColor(Color.WHITE);

            TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            yParams.setMargins(0, 2, 0, 0);
            // The date total row is inserted only once some invoice has had item rows.
            if (flag_recyclerview > 0)
                mSaleTableLayout.addView(mRow, iIndex + 1, yParams);
            if (!cDetails.isClosed())
                cDetails.close();

        }
        if (cDate != null && !cDate.isClosed())
            cDate.close();
    }

	/**
	 * This class defines the fragment used to show the sales/return/order screen.
	 */
	public void setReturnTable() {
		// Rebuilds the returns table: a header, then per return date a date banner, an error
		// banner before each failed record, one row per record and a total row. The quantity
		// column shows units, or cases when the quantity mode is "1".
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		mReturnTableLayout.setVisibility(View.VISIBLE);
		// Shared params for the three columns, taking 40, 40 and 20 percent of the screen width.
		TableRow.LayoutParams xParams1 = new TableRow.LayoutParams(
				(int) (0.4 * width), LayoutParams.WRAP_CONTENT, (float) 0.4);
		TableRow.LayoutParams xParams2 = new TableRow.LayoutParams(
				(int) (0.4 * width), LayoutParams.WRAP_CONTENT, (float) 0.4);
		TableRow.LayoutParams xParams3 = new TableRow.LayoutParams(
				(int) (0.2 * width), LayoutParams.WRAP_CONTENT, (float) 0.2);
		TableLayout.LayoutParams yParams;
		TableLayout.LayoutParams yParamss;
		TextView PdtEmpty;
		TextView Total;
		int x = 0;
		TextView fordate;
		String dateString;
		TextView dummyLine;
		double totalUnits = 0;
		double psDiv = 0, Quantity = 0;
		Logg.d("MyInfoFragment", "inside setTable");
		mReturnTableLayout.removeAllViewsInLayout();
		mReturnTableLayout.removeAllViews();
		mReturnTableLayout.refreshDrawableState();

		mRow = new TableRow(getActivity());
		mRow.setId(0);
		mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		TextView outlet = new TextView(getActivity());
		outlet.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				(float) 0.4));
		outlet.setText(mUiAliasOutletName);
		TextView products = new TextView(getActivity());
		products.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				(float) 0.4));
		products.setText("Products");
		products.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView return_quantity = new TextView(getActivity());
		return_quantity.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				(float) 0.2));
		// Only cases-only mode ("1") switches the column to cases; units-only and both modes show
		// units.
		if (!qtyincases.equalsIgnoreCase("1")) {
			return_quantity.setText("Units");
		} else {
			String case_str = UiAliasConstantValues.CASE;
			return_quantity.setText(case_str + "(s)");
		}
		return_quantity.setGravity(Gravity.CENTER_HORIZONTAL);
		mRow.addView(outlet);
		mRow.addView(products);
		mRow.addView(return_quantity);
		mRow.setBackgroundColor(Color.WHITE);

		// Distinct return dates; with none the returns section is hidden and no header is added.
		Cursor cF = applicationModel.getApplication().getRawQueryCursor("select distinct(date(fordates)) from TelvanoDSReturns ;");
		if (cF == null || cF.getCount() == 0) {
			mReturnsTableLinearLayout.setVisibility(View.GONE);
			return;
		} else {
			mReturnTableLayout.addView(mRow, x, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
			// One pass per return date, each with its own banner, record rows and total row.
			while (cF.moveToNext()) {

				String fordates = cF.getString(0);
				dateString = DateTimeUtil.changeDateFormat(fordates,
						"dd MMM yyyy", "yyyy-MM-dd");
				mRow = new TableRow(getActivity());
				mRow.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				mRow.setBackgroundColor(Color.BLACK);
				fordate = new TextView(getActivity());
				fordate.setTextColor(Color.WHITE);
				fordate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				fordate.setTypeface(null, Typeface.BOLD);
				fordate.setText(dateString);
				fordate.setMaxWidth(width * 4 / 10);
				dummyLine = new TextView(getActivity());
				dummyLine.setMinWidth(width * 3 / 10);
				mRow.addView(dummyLine);
				mRow.addView(fordate);
				yParamss = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				yParamss.setMargins(0, 2, 0, 0);
				x++;
				mReturnTableLayout.addView(mRow, x, yParamss);

				Cursor c = applicationModel.getApplication().getRawQueryCursor(
								"select * from TelvanoDSReturns where date(fordates)='"
										+ fordates + "';");

				// finally closes the per-date cursor even if building a row throws.
				try {
					// Each cursor row is one return record; column positions 2, 5, 6 and 9 are
					// read by index, so the TelvanoDSReturns column order must stay fixed.
					while (c.moveToNext()) {
						// Declared per record, so i is 0 for every record and each row gets the
						// two-pixel top margin.
						int i = 0;
						String outlet_id = c.getString(2);
						String sku = c.getString(5);
						String quantity = c.getString(6);
						int done = c.getInt(9);
						String error = c.getString(c
								.getColumnIndex("error"));
						String sOutletName = applicationModel.getMyInfoModel()
								.getOutletName(outlet_id);
						String case_quantity = "0";
						String product_name = "NA";
						int color = Color.BLACK;
						// A not-done record with an error gets a red error banner first, and its
						// text is drawn white.
						if (done == 0 && error != null && error.length() > 0) {
							yParams = new TableLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);

							if (i == 0) {
								yParams.setMargins(0, 2, 0, 0);
							} else {
								yParams.setMargins(0, 0, 0, 0);
							}

							mRow = new TableRow(getActivity());
							mRow.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
							mRow = getErrorRow(error);
							x++;
							i++;
							mReturnTableLayout.addView(mRow, x, yParams);
							color = Color.WHITE;
						} else if (done == 0) {
							mRow.setBackgroundColor(Color.WHITE);
						}
						mRow = new TableRow(getActivity());
						mRow.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						if (done == 0 && error != null && error.length() > 0) {
							mRow.setBackgroundColor(Color.RED);
						} else {
							mRow.setBackgroundColor(Color.WHITE);
						}

						mVarOutletName = new TextView(getActivity());
						mVarProductName = new TextView(getActivity());
						mVarTotalUnits = new TextView(getActivity());
						mVarTotalAmount = new TextView(getActivity());
						mVarTotalCases = new TextView(getActivity());

						mVarOutletName.setLayoutParams(xParams1);
						mVarProductName.setLayoutParams(xParams2);
						mVarTotalUnits.setLayoutParams(xParams3);

						mVarOutletName.setMaxWidth((int) (0.4 * width));
						mVarProductName.setMaxWidth((int) (0.4 * width));
						mVarTotalUnits.setMaxWidth((int) (0.2 * width));
						mVarProductName.setGravity(Gravity.CENTER_HORIZONTAL);
						mVarTotalAmount.setMaxWidth((int) (0.4 * width));

						PSkunit skunit = applicationModel
								.getProductInfoApiModel().getProductInfo()
								.getSkunit(sku);
						if (skunit != null) {
							product_name = skunit.getName();
							case_quantity = skunit.getUnitspercase();
						}
						mVarTotalUnits.setGravity(Gravity.CENTER_HORIZONTAL);
						mVarOutletName.setText(outlet_id + ". " + sOutletName);
						mVarProductName.setText(product_name);

						// Cases-only mode divides the returned units by the units per case: 24
						// units at 12 per case give 2. An unknown SKU or 0 per case gives 0.
						psDiv = NumberUtils.parseDouble(quantity);
						Quantity = NumberUtils.parseDouble(case_quantity);

						double caseQty;
						if (Quantity == 0.0) {
							caseQty = 0.0;
						} else {
							caseQty = psDiv / Quantity;
						}
						if (!qtyincases.equalsIgnoreCase("1")) {
							totalUnits += psDiv;
						} else {
							totalUnits += caseQty;
							psDiv = caseQty;
						}
						// Truncated to int unless decimal mode is on, so 2.5 cases shows as 2.
						String totalUnit = "" + (int) psDiv;
						if (mQuantityInDecimal) {
							totalUnit = NumberUtils.roundOff(psDiv, 2);
						}
						mVarTotalUnits.setText(totalUnit);

						if (done == 1) {
							mRow.setBackgroundColor(Color.GREEN);
						}
						mVarTotalAmount.setTextColor(color);
						mVarProductName.setTextColor(color);
						mVarOutletName.setTextColor(color);
						mVarTotalUnits.setTextColor(color);
						mVarTotalCases.setTextColor(color);

						mRow.addView(mVarOutletName);
						mRow.addView(mVarProductName);
						mRow.addView(mVarTotalUnits);
						mRow.setBackgroundColor(Color.WHITE);

						if (done == 1) {
							mRow.setBackgroundColor(Color.GREEN);
						}
						if (done == 0) {
							mRow.setBackgroundColor(Color.WHITE);
						}

						yParams = new TableLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);

						if (i == 0) {
							yParams.setMargins(0, 2, 0, 0);
						} else {
							yParams.setMargins(0, 0, 0, 0);
						}
						x++;
						i++;
						mReturnTableLayout.addView(mRow, x, yParams);
					}
					mRow = new TableRow(getActivity());
					mRow.setId(x + 1);
					mRow.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					Total = new TextView(getActivity());
					Total.setText("Total");
					Total.setLayoutParams(xParams1);
					Total.setMaxWidth((int) (0.4 * width));
					Total.setTypeface(Typeface.DEFAULT_BOLD);
					PdtEmpty = new TextView(getActivity());
					PdtEmpty.setText("       ");
					PdtEmpty.setLayoutParams(xParams2);
					PdtEmpty.setMaxWidth((int) (0.4 * width));
					PdtEmpty.setTypeface(Typeface.DEFAULT_BOLD);
					String totalUnits1 = "" + (int) totalUnits;
					if (mQuantityInDecimal) {
						totalUnits1 = NumberUtils.roundOff(totalUnits, 2);
					}
					TextView totalunits = new TextView(getActivity());
					totalunits.setText(totalUnits1);
					totalunits.setLayoutParams(xParams3);
					totalunits.setMaxWidth((int) (0.2 * width));
					totalunits.setTypeface(Typeface.DEFAULT_BOLD);
					totalunits.setGravity(Gravity.CENTER_HORIZONTAL);

					mRow.addView(Total);
					mRow.addView(PdtEmpty);
					mRow.addView(totalunits);
					mRow.setBackgroundColor(Color.WHITE);

					yParams = new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					yParams.setMargins(0, 2, 0, 0);
					mReturnTableLayout.addView(mRow, x + 1, yParams);
				} finally {
					if (!c.isClosed()) {
						c.close();
					}
				}
			}
			if (!cF.isClosed()) {
				cF.close();
			}
		}
	}
	
	/**
	 * Lists submitted generic forms. Both views are hidden first and shown only when the user has
	 * the generic form workflow and the query returns at least one row. Completed forms (done 1)
	 * are green, others white.
	 */
	private void setGenericFormTable(){
		mGenericFormLinearLayout.setVisibility(View.GONE);
		mGenericFormTableLayout.setVisibility(View.GONE);
		// Without a user or workflow, or with a workflow count of 0 or less, the section stays
		// hidden.
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser() == null){
			return;
		}
		
		PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		if(user == null || user.getWorkflow() == null || user.getWorkflow().getGenericform() <= 0){
			return;
		}
		
		mGenericFormTableLayout.removeAllViews();
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		int i = 0, done;
		TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		yParams.setMargins(0, 1, 0, 0);
		mRow = new TableRow(getActivity());
		mRow.setId(1);
		mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		TextView formNameText = new TextView(getActivity());
		formNameText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
		formNameText.setText("Form name");
		formNameText.setMaxWidth(width*3/10);
		formNameText.setTypeface(null, Typeface.BOLD);
		
		TextView date = new TextView(getActivity());
		date.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
		date.setText("Date");
		date.setGravity(Gravity.CENTER_HORIZONTAL);
		date.setMaxWidth(width*3/10);
		date.setTypeface(null, Typeface.BOLD);
		
		TextView transactionIdText = new TextView(getActivity());
		transactionIdText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
		transactionIdText.setText("Transaction Id");
		transactionIdText.setGravity(Gravity.CENTER_HORIZONTAL);
		transactionIdText.setTypeface(null, Typeface.BOLD);
		
		mRow.addView(formNameText);
		mRow.addView(date);
		mRow.addView(transactionIdText);
		mRow.setBackgroundColor(Color.WHITE);
		// Header at 0; data rows follow at 1, 2 and so on, each with an id one higher than its
		// index.
		mGenericFormTableLayout.addView(mRow, i, yParams);
		i++;
		
		// Same query as QUERY_GENERIC_FORM: non-draft rows, one per transactionid.
		Cursor formCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoGenericFormData where draft=0 group by transactionid;", null);
		
		if(formCursor != null){
			// Any row makes both views visible; the header alone never does.
			if(formCursor.getCount() > 0){
				mGenericFormTableLayout.setVisibility(View.VISIBLE);
				mGenericFormLinearLayout.setVisibility(View.VISIBLE);
			}
			
			while(formCursor.moveToNext()){
				String transactionId = formCursor.getString(formCursor.getColumnIndex("transactionid"));
				String formName = formCursor.getString(formCursor.getColumnIndex("form_name"));
				String forDate = formCursor.getString(formCursor.getColumnIndex("fordate"));
				done = formCursor.getInt(formCursor.getColumnIndex("done"));
				
				mRow = new TableRow(getActivity());
				mRow.setId(i+1);
				mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				formNameText = new TextView(getActivity());
				formNameText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
				formNameText.setText(formName);
				formNameText.setMaxWidth(width*3/10);
				
				date = new TextView(getActivity());
				date.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
				date.setText(forDate);
				date.setGravity(Gravity.CENTER_HORIZONTAL);
				date.setMaxWidth(width*3/10);
				
				transactionIdText = new TextView(getActivity());
				transactionIdText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
				transactionIdText.setText(transactionId);
				transactionIdText.setGravity(Gravity.CENTER_HORIZONTAL);
				
				mRow.addView(formNameText);
				mRow.addView(date);
				mRow.addView(transactionIdText);
				
				if(done == 1){
					mRow.setBackgroundColor(Color.GREEN);
				}else{
					mRow.setBackgroundColor(Color.WHITE);
				}
				
				mGenericFormTableLayout.addView(mRow, i, yParams);
				i++;
			}
		}
	}

	/**
	 * Sets the sales, returns and orders sections from the visits model's flags alone, overriding
	 * what the builders set. A built orders table stays hidden when no order is counted as taken.
	 */
	private void showOrHideTables() {
		if (applicationModel.getVisitsModel().isAnySaleDone()) {
			mSalesTableLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mSalesTableLinearLayout.setVisibility(View.GONE);
		}
		if (applicationModel.getVisitsModel().isReturnTaken()) {
			mReturnsTableLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mReturnsTableLinearLayout.setVisibility(View.GONE);
		}
		if (applicationModel.getVisitsModel().isAnyOrderTaken()) {
			mOrdersLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mOrdersLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fragment that shows the user's own figures, including a day-by-day end-of-day table built in
	 * code rather than from a layout.
	 */
	// Fills the end-of-day report table with a header row, one row per day and a totals row.
	private void showEndOfDayData(GetEndOfDayData endOfDay) {

		// Draws the end-of-day report when data exists: a header, a row per day and a totals row.
		// TC, PC and NC columns are always present; LPSC, TLSD, P(%) and DS only when
		// showExtraColumns is true, in the header and every row alike.
		if (endOfDay != null && endOfDay.getEndofDays() != null) {
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int width = displayMetrics.widthPixels;
			boolean showExtraColumns = applicationModel.getGetCompanyInfoModel()
					.showExtraColumns();

			mEndOfDayTableLayout.setVisibility(View.VISIBLE);
			Logg.d("MyInfoFragment", "inside setTable");

			mEndOfDayTableLayout.removeAllViewsInLayout();
			mEndOfDayTableLayout.removeAllViews();
			mEndOfDayTableLayout.refreshDrawableState();

			TableRow tableRow = new TableRow(getActivity());
			tableRow.setId(0);
			tableRow.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			TextView dateView = new TextView(getActivity());
			dateView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			dateView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			dateView.setText(" Date ");
			dateView.setMarqueeRepeatLimit(-1);
			dateView.setSelected(true);
			dateView.setSingleLine(true);
			dateView.setHorizontallyScrolling(true);
			dateView.setMaxWidth((width * 4) / 10);
			dateView.setMaxLines(1);
			dateView.setEllipsize(TruncateAt.END);

			dateView.setTypeface(null, Typeface.BOLD);

			TextView tcView = new TextView(getActivity());
			tcView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));

			tcView.setTypeface(null, Typeface.BOLD);
			tcView.setMarqueeRepeatLimit(-1);
			tcView.setSelected(true);
			tcView.setSingleLine(true);
			tcView.setHorizontallyScrolling(true);
			tcView.setMaxLines(1);
			tcView.setEllipsize(TruncateAt.END);
			tcView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			tcView.setText("   TC   ");
			tcView.setMaxWidth((width * 4) / 10);

			TextView productiveCallsView = new TextView(getActivity());
			productiveCallsView.setTypeface(null, Typeface.BOLD);
			productiveCallsView.setMarqueeRepeatLimit(-1);
			productiveCallsView.setSelected(true);
			productiveCallsView.setSingleLine(true);
			productiveCallsView.setHorizontallyScrolling(true);
			productiveCallsView.setMaxLines(1);
			productiveCallsView.setEllipsize(TruncateAt.END);
			productiveCallsView.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.cell_shape));
			productiveCallsView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			productiveCallsView.setText("   PC   ");
			productiveCallsView.setMaxWidth((width * 6) / 20);

			TextView NewView = new TextView(getActivity());
			NewView.setTypeface(null, Typeface.BOLD);
			NewView.setMarqueeRepeatLimit(-1);
			NewView.setSelected(true);
			NewView.setSingleLine(true);
			NewView.setHorizontallyScrolling(true);
			NewView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			NewView.setMaxLines(1);
			NewView.setEllipsize(TruncateAt.END);
			NewView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			NewView.setText("   NC   ");
			NewView.setMaxWidth((width * 4) / 20);

			TextView LpscView = new TextView(getActivity());
			LpscView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			LpscView.setTypeface(null, Typeface.BOLD);
			LpscView.setMarqueeRepeatLimit(-1);
			LpscView.setSelected(true);
			LpscView.setSingleLine(true);
			LpscView.setHorizontallyScrolling(true);
			LpscView.setMaxLines(1);
			LpscView.setEllipsize(TruncateAt.END);
			LpscView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			LpscView.setText("   LPSC   ");
			LpscView.setMaxWidth((width * 4) / 10);
			TextView TltsdView = new TextView(getActivity());
			TltsdView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			TltsdView.setTypeface(null, Typeface.BOLD);
			TltsdView.setMarqueeRepeatLimit(-1);
			TltsdView.setSelected(true);
			TltsdView.setSingleLine(true);
			TltsdView.setHorizontallyScrolling(true);
			TltsdView.setMaxLines(1);
			TltsdView.setEllipsize(TruncateAt.END);
			TltsdView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			TltsdView.setText("   TLSD   ");
			TltsdView.setMaxWidth((width * 4) / 10);

			TextView pdtPView = new TextView(getActivity());
			pdtPView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			pdtPView.setTypeface(null, Typeface.BOLD);
			pdtPView.setMarqueeRepeatLimit(-1);
			pdtPView.setSelected(true);
			pdtPView.setSingleLine(true);
			pdtPView.setHorizontallyScrolling(true);
			pdtPView.setMaxLines(1);
			pdtPView.setEllipsize(TruncateAt.END);
			pdtPView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			pdtPView.setText("   P(%)   ");
			pdtPView.setMaxWidth((width * 4) / 10);

			TextView DropSizeView = new TextView(getActivity());
			DropSizeView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			DropSizeView.setTypeface(null, Typeface.BOLD);
			DropSizeView.setMarqueeRepeatLimit(-1);
			DropSizeView.setSelected(true);
			DropSizeView.setSingleLine(true);
			DropSizeView.setHorizontallyScrolling(true);
			DropSizeView.setMaxLines(1);
			DropSizeView.setEllipsize(TruncateAt.END);
			DropSizeView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			DropSizeView.setText("   DS   ");
			DropSizeView.setMaxWidth((width * 4) / 10);

			tableRow.addView(dateView);
			tableRow.addView(tcView);
			tableRow.addView(productiveCallsView);
			tableRow.addView(NewView);
			if (showExtraColumns) {
				tableRow.addView(LpscView);
				tableRow.addView(TltsdView);
				tableRow.addView(pdtPView);
				tableRow.addView(DropSizeView);
			}
			tableRow.setBackgroundColor(Color.WHITE);
			// Header at index 0.
			mEndOfDayTableLayout.addView(tableRow, 0, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			double lpscTotal = 0;
			double tlsdTotal = 0;
			double pdtPTotal = 0;
			double dropsizeTotal = 0;

			Integer totalProductiveCallsNum = 0;
			Integer totalNewCallsNum = 0;
			Integer totalCallsNum = 0;
			Integer pdtpRowCnt = 0;

			// One row per day, in the order the report lists them.
			for (int i = 0; i < endOfDay.getEndofDays().size(); i++) {

				String reportDate1 = endOfDay.getEndofDays().get(i)
						.getEndofdayreport().getForDate();
				int totalproductivesales = NumberUtils.parseInt(endOfDay
						.getEndofDays().get(i).getEndofdayreport()
						.getTotalproductivesales());
				int nonPJPproductivesales = NumberUtils.parseInt(endOfDay
						.getEndofDays().get(i).getEndofdayreport()
						.getTotalnonpjpproductivecalls());

				// Productive calls add the planned and non-PJP productive counts, so 12 and 3 give
				// 15; total calls likewise add total sales and non-PJP calls.
				Integer productivecallnum = totalproductivesales
						+ nonPJPproductivesales;
				String productivecall = Integer.toString(productivecallnum);
				String newcalls = endOfDay.getEndofDays().get(i)
						.getEndofdayreport().getNewcalls();
				int totalsales = NumberUtils.parseInt(endOfDay.getEndofDays()
						.get(i).getEndofdayreport().getTotalsales());
				int nonPJPtotalsales = NumberUtils.parseInt(endOfDay
						.getEndofDays().get(i).getEndofdayreport()
						.getTotalnonpjpcalls());
				Integer totalCallsNum1 = totalsales + nonPJPtotalsales;
				String totalcall = Integer.toString(totalCallsNum1);
				String lpsc = endOfDay.getEndofDays().get(i).getEndofdayreport()
						.getLpsc();
				String tlsd = endOfDay.getEndofDays().get(i).getEndofdayreport()
						.getTlsd();
				String pdtPrcnt = endOfDay.getEndofDays().get(i)
						.getEndofdayreport().getPercentproductivity();
				String dropSize = endOfDay.getEndofDays().get(i)
						.getEndofdayreport().getDropsize();

				// Report dates stored as yyyy-MM-dd are shown as dd-MMM-yyyy.
				reportDate1 = DateTimeUtil.changeDateFormat(reportDate1,
						"dd-MMM-yyyy", "yyyy-MM-dd");

				// Counts, LPSC, TLSD and drop size are plain sums for the totals row.
				totalProductiveCallsNum += productivecallnum;
				totalNewCallsNum += NumberUtils.parseInt(newcalls);
				totalCallsNum += totalCallsNum1;

				lpscTotal += NumberUtils.parseDouble(lpsc);
				tlsdTotal += NumberUtils.parseDouble(tlsd);
				pdtPTotal += NumberUtils.parseDouble(pdtPrcnt);
				// Only days with a positive productivity percent count toward its average.
				if (NumberUtils.parseDouble(pdtPrcnt) > 0)
					pdtpRowCnt++;
				dropsizeTotal += NumberUtils.parseDouble(dropSize);

				TableRow tableRow1 = new TableRow(getActivity());
				tableRow1.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				TextView dateChild = new TextView(getActivity());
				dateChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				dateChild.setText(" " + reportDate1 + " ");
				dateChild.setMaxWidth((width * 4) / 10);
				dateChild.setMarqueeRepeatLimit(-1);
				dateChild.setSelected(true);
				dateChild.setSingleLine(true);
				dateChild.setHorizontallyScrolling(true);

				dateChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));

				TextView tcChild = new TextView(getActivity());

				tcChild.setMarqueeRepeatLimit(-1);
				tcChild.setSelected(true);
				tcChild.setSingleLine(true);
				tcChild.setHorizontallyScrolling(true);

				tcChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				tcChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				tcChild.setText("  " + totalcall);

				tcChild.setMaxWidth((width * 3) / 10);

				TextView productiveCallsChild = new TextView(getActivity());
				productiveCallsChild.setMarqueeRepeatLimit(-1);
				productiveCallsChild.setSelected(true);
				productiveCallsChild.setSingleLine(true);
				productiveCallsChild.setHorizontallyScrolling(true);
				productiveCallsChild.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.cell_shape));
				productiveCallsChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				productiveCallsChild.setText("  " + productivecall);
				productiveCallsChild.setMaxWidth((width * 6) / 20);

				TextView NewCallsChild = new TextView(getActivity());
				NewCallsChild.setMarqueeRepeatLimit(-1);
				NewCallsChild.setSelected(true);
				NewCallsChild.setSingleLine(true);
				NewCallsChild.setHorizontallyScrolling(true);
				NewCallsChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				NewCallsChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				NewCallsChild.setText("  " + newcalls);

				NewCallsChild.setMaxWidth((width * 3) / 20);

				TextView TlsdChild = new TextView(getActivity());
				TlsdChild.setMarqueeRepeatLimit(-1);
				TlsdChild.setSelected(true);
				TlsdChild.setSingleLine(true);
				TlsdChild.setHorizontallyScrolling(true);
				TlsdChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				TlsdChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				// Values are rounded to two places for display after their raw values were added
				// to the totals.
				tlsd = NumberUtils.roundOff(NumberUtils.parseDouble(tlsd), 2);
				TlsdChild.setText("  " + tlsd);

				TlsdChild.setMaxWidth((width * 3) / 20);
				TextView lpscChild = new TextView(getActivity());
				lpscChild.setMarqueeRepeatLimit(-1);
				lpscChild.setSelected(true);
				lpscChild.setSingleLine(true);
				lpscChild.setHorizontallyScrolling(true);
				lpscChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				lpscChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				lpsc = NumberUtils.roundOff(NumberUtils.parseDouble(lpsc), 2);
				lpscChild.setText("  " + lpsc);
				lpscChild.setMaxWidth((width * 3) / 20);

				TextView pdtPChild = new TextView(getActivity());
				pdtPChild.setMarqueeRepeatLimit(-1);
				pdtPChild.setSelected(true);
				pdtPChild.setSingleLine(true);
				pdtPChild.setHorizontallyScrolling(true);
				pdtPChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				pdtPChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				pdtPrcnt = NumberUtils.roundOff(
						NumberUtils.parseDouble(pdtPrcnt), 2);
				pdtPChild.setText("  " + pdtPrcnt);

				pdtPChild.setMaxWidth((width * 3) / 20);

				TextView DropsizeChild = new TextView(getActivity());
				DropsizeChild.setMarqueeRepeatLimit(-1);
				DropsizeChild.setSelected(true);
				DropsizeChild.setSingleLine(true);
				DropsizeChild.setHorizontallyScrolling(true);
				DropsizeChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				DropsizeChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				dropSize = NumberUtils.roundOff(
						NumberUtils.parseDouble(dropSize), 2);
				DropsizeChild.setText("  " + dropSize);
				DropsizeChild.setMaxWidth((width * 3) / 20);

				tableRow1.addView(dateChild);
				tableRow1.addView(tcChild);
				tableRow1.addView(productiveCallsChild);
				tableRow1.addView(NewCallsChild);
				if (showExtraColumns) {
					tableRow1.addView(lpscChild);
					tableRow1.addView(TlsdChild);
					tableRow1.addView(pdtPChild);
					tableRow1.addView(DropsizeChild);
				}

				tableRow1.setBackgroundColor(Color.WHITE);
				// Day i goes to row i + 1, under the header.
				mEndOfDayTableLayout.addView(tableRow1, i + 1,
						new TableLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));

			}

			TableRow tableRow1 = new TableRow(getActivity());
			tableRow1.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			TextView dateChild = new TextView(getActivity());
			dateChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			dateChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			dateChild.setText(" Total : ");
			dateChild.setMaxWidth((width * 4) / 10);
			TextView tcChild = new TextView(getActivity());

			tcChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			tcChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			tcChild.setMaxWidth((width * 3) / 10);
			tcChild.setText("  " + totalCallsNum + "");
			TextView productiveCallsChild = new TextView(getActivity());
			productiveCallsChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			productiveCallsChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			productiveCallsChild.setText("  " + totalProductiveCallsNum + "");
			productiveCallsChild.setMaxWidth((width * 6) / 20);
			TextView NewCallsChild = new TextView(getActivity());
			NewCallsChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			NewCallsChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			NewCallsChild.setMaxWidth((width * 3) / 20);
			NewCallsChild.setText("  " + totalNewCallsNum + "");

			TextView TlsdChild = new TextView(getActivity());
			TlsdChild.setMarqueeRepeatLimit(-1);
			TlsdChild.setSelected(true);
			TlsdChild.setSingleLine(true);
			TlsdChild.setHorizontallyScrolling(true);
			TlsdChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			TlsdChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			String totalTlsd = NumberUtils.roundOff(tlsdTotal, 2);
			TlsdChild.setText("  " + totalTlsd);
			TlsdChild.setMaxWidth((width * 3) / 20);
			TextView lpscChild = new TextView(getActivity());
			lpscChild.setMarqueeRepeatLimit(-1);
			lpscChild.setSelected(true);
			lpscChild.setSingleLine(true);
			lpscChild.setHorizontallyScrolling(true);
			lpscChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			lpscChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			String totalLpsc = NumberUtils.roundOff(lpscTotal, 2);
			lpscChild.setText("  " + totalLpsc);
			lpscChild.setMaxWidth((width * 3) / 20);

			TextView pdtPChild = new TextView(getActivity());
			pdtPChild.setMarqueeRepeatLimit(-1);
			pdtPChild.setSelected(true);
			pdtPChild.setSingleLine(true);
			pdtPChild.setHorizontallyScrolling(true);
			pdtPChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			pdtPChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			// The productivity total is the average over counted days: 40, 0 and 60 give 100 / 2 =
			// 50. With no counted day it stays 0.00.
			String totalpdtP = "0.00";
			if (pdtpRowCnt > 0)
				totalpdtP = NumberUtils
						.roundOff((pdtPTotal / pdtpRowCnt), 2);
			pdtPChild.setText("  " + totalpdtP);

			pdtPChild.setMaxWidth((width * 3) / 20);

			TextView DropsizeChild = new TextView(getActivity());
			DropsizeChild.setMarqueeRepeatLimit(-1);
			DropsizeChild.setSelected(true);
			DropsizeChild.setSingleLine(true);
			DropsizeChild.setHorizontallyScrolling(true);
			DropsizeChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			DropsizeChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			String totalDropSize = NumberUtils.roundOff(dropsizeTotal, 2);
			DropsizeChild.setText("  " + totalDropSize);
			DropsizeChild.setMaxWidth((width * 3) / 20);
			
			tableRow1.addView(dateChild);
			tableRow1.addView(tcChild);
			tableRow1.addView(productiveCallsChild);
			tableRow1.addView(NewCallsChild);
			if (showExtraColumns) {
				tableRow1.addView(lpscChild);
				tableRow1.addView(TlsdChild);
				tableRow1.addView(pdtPChild);
				tableRow1.addView(DropsizeChild);
			}
			
			
			// Totals row after the header and all days.
			mEndOfDayTableLayout.addView(tableRow1,
					endOfDay.getEndofDays().size() + 1,
					new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));

		}

	}

	/**
	 * Refreshes the section only for ATTENDANCE_REQUEST, whatever the result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The attendance request triggers a refresh of the displayed data when that activity returns.
		if (requestCode == ATTENDANCE_REQUEST)
		{
			updateDisplay();
		}
	}

	/**
	 * Shows a toast unless the message is empty; needs an attached activity for its context.
	 */
	public void showToast(String toastMessage, int duration)
	{
		if (toastMessage.length() > 0)
		{
			Toast.makeText(getActivity(), toastMessage, duration).show();
		}
	}
	
	public String getStartDate()
	{
		return mStartDate;
	}
	
	/**
	 * Set by setTargetTable from the response; updateDisplay reads it back for Chart.
	 */
	public void setStartDate(String startDate)
	{
		mStartDate = startDate;
	}
	
	public String getEndDate()
	{
		return mEndDate;
	}
	
	public void setEndDate(String endDate)
	{
		mEndDate = endDate;
	}
	
	/**
	 * Lists today's claims as inflated rows under a header. The previous rows are always removed
	 * first. With a claims workflow above 0 the rows are rebuilt; otherwise the layout is hidden.
	 * Each claim must have at least one item, because its first item supplies all the fields.
	 */
	private void showClaimsIfAvailable()
	{
		mClaimsLayout.removeAllViews();		
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null && applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow()
				.getClaims() > 0)
		{
			// Claims come from the active visit's list for today; a null list is treated as empty,
			// and the header is added only for a non-empty one.
			List<Claim> claims = applicationModel.getVisitsModel().getActiveVisitData().getMyTodayClaimList().getClaims();
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(claims != null && claims.size() > 0)
				addHeader();
			if (claims == null)
				claims = new ArrayList<Claim>();
			for (Claim claim : claims)
			{
				View view = inflater.inflate(R.layout.myinfo_claim_item, null);
				TextView openingReading = (TextView) view.findViewById(R.id.openingReading);
				TextView closingReading = (TextView) view.findViewById(R.id.closingReading);
				TextView totalDistance = (TextView) view.findViewById(R.id.totalDistance);
				TextView expense = (TextView) view.findViewById(R.id.expense);
				// Total distance shows 1 unless the item has a Total Distance field.
				totalDistance.setText("1");
				ClaimItem item = claim.getItems().get(0);
				for (Map.Entry<String, PClaimFields> entry : item.getFieldDetailsHashMap().entrySet())
				{
					// Fields are matched by key prefix, so any text after the label still matches.
					// Matched readings are also written back into the claim item.
					if (entry.getKey().startsWith("Opening Odometer Reading"))
					{
						openingReading.setText(entry.getValue().getValue());
						item.setOpeningReading(entry.getValue().getValue());
					}
					else if (entry.getKey().startsWith("Closing Odometer Reading"))
					{
						closingReading.setText(entry.getValue().getValue());
						item.setClosingReading(entry.getValue().getValue());
					}
					else if (entry.getKey().startsWith("Total Distance"))
					{
						totalDistance.setText(entry.getValue().getValue());
						item.setTotalReading(entry.getValue().getValue());
					}
					entry.getValue();
				}
				expense.setText(item.getExpense());
				mClaimsLayout.addView(view);
			}
		}
		else
		{
			mClaimsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The header uses the same item layout as the claim rows, so its columns line up with theirs.
	 */
	private void addHeader()
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.myinfo_claim_item, null);
		setClaimHeader(view, R.id.openingReading, "Opening\nReading");
		setClaimHeader(view, R.id.closingReading, "Closing\nReading");
		setClaimHeader(view, R.id.totalDistance, "Total\nDistance");
		setClaimHeader(view, R.id.expense, "Expense");

		mClaimsLayout.addView(view);
	}
	
	private void setClaimHeader(View layout,int resId, String text)
	{
		TextView tv = (TextView) layout.findViewById(resId);
		tv.setTypeface(null,Typeface.BOLD);
		tv.setText(text);
	}
	
	/**
	 * Inserts a category banner row into the loadout table at atIndex, spanning numCol columns
	 * from column 0, with white bold 12 dp text.
	 */
	private void addHeaderRow(String categoryName, int numCol, int atIndex)
	{
    	TableRow row = new TableRow(getActivity());
    	TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
    	lp.column = 0;
    	lp.span = numCol;
    	row.setLayoutParams(lp);    	
    	int colorId = getActivity().getResources().getColor(R.color.grey_light);
    	row.setBackgroundColor(colorId);

    	TextView category = new TextView(getActivity());
    	category.setText(categoryName);
    	category.setTextColor(Color.WHITE);
    	category.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    	category.setTypeface(null,Typeface.BOLD);
    	lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
    	int dp = (int) ImageUtils.getDipFromPixel(getActivity(), 4);
    	lp.setMargins(dp, dp, dp, dp);
    	category.setLayoutParams(lp);
    	row.addView(category);

    	lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
    	lp.column = 0;
    	lp.span = numCol;
        mLoadoutTable.addView(row, atIndex, lp);
	}
	
	/**
	 * Binds the upload button on each transactions pass: red text when offline data is waiting,
	 * another colour otherwise. Any running spin is stopped.
	 */
	private void setupUploadOfflineData()
	{
		mSendOfflineData = (Button)mView.findViewById(R.id.uploadofflinedata);

		if (applicationModel.isOfflineDataPresent())
		{
			mSendOfflineData.setTextColor(Color.RED);
		}
		else
		{
			mSendOfflineData.setTextColor(Color.rgb(62, 110, 10));
		}
		
		mSyncNow = (ImageView) mView.findViewById(R.id.sync_offline_image);
		mSendOfflineData.setOnClickListener(mSendOfflineDataClickListener);
		clearAnimation();
	}

	/**
	 * Reacts only while the transactions section is shown: resets the button colour and rebuilds
	 * the section, which also stops the spin.
	 */
	public void notifyDataUploaded()
	{
		if (mMyInfoType != null && mMyInfoType == AdapterEnum.Transaction)
		{
			mSendOfflineData.setTextColor(Color.rgb(62, 110, 10));
			updateDisplay();
		}
	}
	
	/**
	 * Stops the sync icon only when it is bound and has an animation.
	 */
	public void clearAnimation()
	{
		if (mSyncNow != null && mSyncNow.getAnimation() != null)
		{
			mSyncNow.clearAnimation();
		}
	}

	/**
	 * Spins the sync icon a full turn around its centre every 700 ms at constant speed, repeating
	 * until clearAnimation runs.
	 */
	public void callAnimation()
	{
		if (mSyncNow != null)
		{
			RotateAnimation rAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rAnim.setRepeatCount(Animation.INFINITE);
			rAnim.setInterpolator(new LinearInterpolator());
			rAnim.setDuration(700);
			mSyncNow.startAnimation(rAnim);
		}
	}

	/**
	 * Loads the daily sales report page for the current user into the web view, with JavaScript,
	 * zoom controls and the app cache enabled. Load progress goes to the activity's title and
	 * progress bar, and load errors show a toast, both only while an activity is attached.
	 */
	private void showTransactionsHistory()
	{
		String userId = applicationModel.getGetUserInfoModel().getUserId();

		mTransactionsHistory.getSettings().setJavaScriptEnabled(true);
		mTransactionsHistory.getSettings().setBuiltInZoomControls(true);
		mTransactionsHistory.getSettings().setAppCacheEnabled(true);

		mTransactionsHistory.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int progress)
			{
				if (mActivity != null)
				{
					mActivity.setTitle("Loading...");
					mActivity.setProgress(progress * 1000);
				}
			}
		});

		mTransactionsHistory.setWebViewClient(new WebViewClient()
		{
			public void onReceivedError(WebView view, int errorCode, String description,String failingUrl)
			{
				if (mActivity != null)
					Toast.makeText(mActivity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});

		// The report page needs the session cookie of the app's domain
		CookieSyncManager.createInstance(mActivity);
		// Old session cookies are removed, then the application's domain cookie is set for the
		// domain URL and synced before the page loads.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(applicationModel.getApplication().getDomainUrl(), applicationModel.getApplication().getDomainCookie());
		CookieSyncManager.getInstance().sync();
		mTransactionsHistory.loadUrl(applicationModel.getApplication().getDomainUrl() + "calls/dailysalesreport?user_id=" + userId);
	}

	/**
	 * Keeps the activity for the web view callbacks until onDetach clears it.
	 */
	@Override
	public void onAttach(Activity activity)
	{
	    super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();	    
	    mActivity = null;
	}

	/**
	 * Binds and shows the clear-previous-data button on each transactions pass.
	 */
	private void setupClearPreviousData()
	{
		mClearPreviousData = (Button) mView.findViewById(R.id.clear_previous_data);
		mClearPreviousData.setOnClickListener(mClearPreviousDataClickListener);
		mClearPreviousData.setVisibility(View.VISIBLE);
	}

	/**
	 * Confirmation dialog. OK dismisses it, clears the old synced data through the end-of-day
	 * model and rebuilds the transactions section if that section is shown; Cancel only dismisses.
	 */
	public void showAlert(String msg)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);
		
		String oky = getResources().getString(R.string.ok);
		alertDialog.setButton(oky, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				alertDialog.dismiss();
				applicationModel.getEndOfDayModel().clearPreviousData();
				if (mMyInfoType != null && mMyInfoType == AdapterEnum.Transaction)
				{
					updateDisplay();
				}
			}
		});
		
		String cancel = getResources().getString(R.string.button_cancel);
		alertDialog.setButton2(cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				alertDialog.dismiss();
			}
		});

		if (alertDialog != null)
			alertDialog.show();
	}

	/**
	 * Builds a red row holding one white text cell that spans four columns. The row is also left
	 * in mRow, so the caller must create a new row before building the next one.
	 */
	private TableRow getErrorRow(String errorStr)
	{
		mRow = new TableRow(getActivity());
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
		mRow.setLayoutParams(lp);
		mRow.setBackgroundColor(Color.RED);

		TextView error = new TextView(getActivity());
		error.setTextColor(Color.WHITE);
		error.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		error.setTypeface(null,Typeface.NORMAL);
		error.setText(errorStr);
		mRow.addView(error);
		lp.span = 4;
		lp.column = 0;
		error.setLayoutParams(lp);
		
		return mRow;
	}

}
