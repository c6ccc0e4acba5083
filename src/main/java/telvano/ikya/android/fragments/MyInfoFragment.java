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
import java.util.LinkedHashMap;
import java.util.List;

public class MyInfoFragment extends Fragment {

    // We enum the type of adapter we need to draw views.
	private enum AdapterEnum {
		UserProfile, TargetAndAchievement,Loadout,Transaction,Performance
	}

	private static final String TAG = "MyInfoFragment";
	private ApplicationModel applicationModel;
	private Activity mActivity;

	/**
	 * Static, so every instance of this fragment shares one root view. Each onCreateView
	 * overwrites it with the newly inflated layout.
	 */
	private static View mView;
	private ProgressDialog mProgressDialog;

	private TextView CurrentStock;
	private TextView Loadout;
	private TextView Name;
	private TextView ReturnSale;
	private TextView Sale;
	private MTarget gTarget;
	private MDistributerTarget gTargetDistributer;
	private LinearLayout mAttendanceLayout;
	private TextView mAttendanceTextView;
	private LinearLayout mAttendanceTimeLayout;
	private TextView mAttendanceTimeTextView;
	private LinearLayout mBalanceLayout;
	private TextView mBalanceTextView;
	private LinearLayout mCategoriesLinearLayout;
	private TableLayout mCategoriesTargetTable;
	private LinkedHashMap<Integer, MCustomTargetsAchievements> mCategoryWiseTargetAchievements;
	private LinearLayout mChildGraph;
	private LinearLayout mChildGraphCollection;
	private LinearLayout mChildGraphDis;
	private LinearLayout mClaimsLayout;
	private Button mClearPreviousData;
	private LinearLayout mCustomDataLayout;
	private TextView mCustomDataTextView;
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
	private boolean mQuantityInDecimal;
	private TableLayout mReturnTableLayout;
	private LinearLayout mReturnsTableLinearLayout;
	private TableLayout mSaleTableLayout;
	private LinearLayout mSalesTableLinearLayout;
	private Button mSendOfflineData;
	private LinkedHashMap<Integer, String> mSkuCategoryHashMap;
	private String mStartDate;
	private ImageView mSyncNow;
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
	private TextView totTarget;
	private TextView transactionTodayOrder;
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
	
	public final String TABLE_ORDER_MAIN = "TelvanoNewOrdersBasic";
	public final String TABLE_ORDER_ITEMS = "TelvanoNewOrdersDetail";
	public final String TABLE_ORDER_ITEMS_DISPLAY = "TelvanoNewOrdersDetailDisplay";
	public final String TABLE_BEATWISE_OUTLETS = "TelvanoBeatWiseOutlets";
	public final String TABLE_PRODUCT_NAME1 = "TelvanoCategoriesProductInfo";

	private final String QUERY_ITEM_FOR_PRI_KEY ="select * from "+TABLE_ORDER_ITEMS+" where pk_id=";
	private final String QUERY_ITEM_FOR_PRI_KEY_DISPLAY ="select * from "+TABLE_ORDER_ITEMS_DISPLAY+" where pk_id=";
	private final String QUERY_SUM_UNITS_CASES = "select sum(units), sum(price), skunit_id from TelvanoTotalOrders group by skunit_id order by skunit_id asc;";
	private final String QUERY_SALE_UNITS_CASES = "select sum(units), sum(unitsprice), skunit_id, sum(cases) from TelvanoDSDetail group by skunit_id and fordates order by skunit_id asc;";
	private final String TABLE_LASTORDERS = "TelvanoLastOrderDetail";
	private final String QUERY_ITEM_FOR_STATUS = "select * from "+TABLE_LASTORDERS+";";
	
	private final String QUERY_GENERIC_FORM = "select * from TelvanoGenericFormData where draft=0 group by transactionid;";
	
	/**
	 * Request code for the attendance screen. It has the same value as the literal passed in
	 * mMarkAttendanceClickListener.
	 */
	private final int ATTENDANCE_REQUEST = 15000;

	private TableRow mRow = null;
	private String todaysDate = "";
	private String mUiAliasOutletName = "Outlet";
	private String qtyincases = "zero";
	private String mUseSizeForCalculation = "";
	
	/**
	 * Stores the model and the raw result for this fragment. The existing arguments bundle is
	 * reused and cleared rather than replaced, so only the latest result is kept under the "args"
	 * key. It must run before the fragment resumes, because updateDisplay reads applicationModel
	 * without a null check.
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
		mQuantityInDecimal = applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();
		mCategoryWiseTargetAchievements= new LinkedHashMap<Integer, MCustomTargetsAchievements>();
		mSkuCategoryHashMap= new LinkedHashMap<Integer, String>();
		gTarget = new MTarget();
		gTargetDistributer = new MDistributerTarget();
		args.putString("args", result);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.myinfo_fragment, container, false);

		return refreshView();
	}
	@Override
	public void onResume() {
		super.onResume();

		updateDisplay();
	}
	private View refreshView() {
		init();
		return mView;
	}

	/**
	 * Runs on every onResume, so each return to this screen redraws the selected section from the
	 * current model data. Nothing is drawn until mMyInfoType is set.
	 */
	private void updateDisplay() {
		if (mMyInfoType == null) {
			return;
		}
		switch (mMyInfoType) {

		case UserProfile:
			// Each case starts with setVisibility, which hides every section and then reveals one.
			// The section's own setters may then hide parts of it again.
			setVisibility(1);
            setUserProfileData();
			setBeatsBalAttendance();
			showLeaveTypesIfAvailable();
			showClaimsIfAvailable();
			break;

		case TargetAndAchievement:
			setVisibility(2);
             // Distributor targets and the chart are only refreshed when the product report is not
             // visible for this user. The SKU and category layout toggles further down apply in
             // every case.
             if(!applicationModel.getGetUserInfoModel().isProductReportVisible()) {
				 startGetLatestTargetUpdate(false);
				 if(!applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getShowdistributertarget().equalsIgnoreCase("1")){
					mXtargetLayoutDis.setVisibility(View.GONE);
				 }else{
					 startGetLatestTargetDistributerUpdate(false);
				 }
				 // This reads the SKU target layout's visibility before the setting check below
				 // updates it. The chart therefore follows whatever visibility was in place when
				 // this pass began, such as the layout default or the previous onResume. Moving
				 // the check below the toggle changes when the chart appears.
				 if(mXtargetLayout.getVisibility()==View.VISIBLE) {

				 	new Chart().execute(getActivity(), mChildGraph, mChildGraphDis, mTandAData, mTandADataDis, getStartDate(), getEndDate());
				 	mParentGraphTandA.setVisibility(View.VISIBLE);
				 }
		    }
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
			setVisibility(3);
			setLoadoutTable();
			if(applicationModel.getLoadoutModel().getLoadoutCount()>0){
				mLoadoutLayout.setVisibility(View.VISIBLE);
			}
			else {
				mLoadoutLayout.setVisibility(View.GONE);
			}
			break;

		case Transaction:
			setVisibility(4);
			setupUploadOfflineData();
			setupClearPreviousData();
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
			setGenericFormTable();
			showOrHideTables();
			break;

		case Performance:
			setVisibility(5);
			showEndOfDayData(applicationModel.getGetEndOfDayModel().getData());
			break;

		default:
			break;
		}
	}

	// 1 = profile, 2 = target and achievement, 3 = loadout, 4 = transactions, 5 = performance
	private void setVisibility(int i) {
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
			// The end-of-day button stays hidden in the performance view, so this screen only
			// shows the data.
			mEndOfDayButton.setVisibility(View.GONE);
			break;
		
		default:
			break;
		}
	}
	private View.OnClickListener mUpdateProfileCLickListnener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent updateuserInfo = new Intent(getActivity(),
					UpdateUserInfoProfileActivity.class);
			// Request code 7000 marks the result coming back from the profile update screen.
			startActivityForResult(updateuserInfo, 7000);
		}
	};

	private View.OnClickListener mMarkAttendanceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent markAttendance = new Intent(getActivity(), AttendanceView.class);
			markAttendance.putExtra("mark_attendance_and_return", true);
			// Uses the same value as ATTENDANCE_REQUEST (15000). Keep the two in step so the
			// result can be matched.
			startActivityForResult(markAttendance, 15000);
		}
	};

	private View.OnClickListener mSendOfflineDataClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any running sync animation is stopped first, so a failed network check does not
			// leave it spinning.
			clearAnimation();
			if (applicationModel != null && applicationModel.getApplication() != null
					&& applicationModel.getApplication().checkNetwork()) {
				callAnimation();
				applicationModel.getEndOfDayModel().sendOfflineData();
			} else {
				String internetCheck = getResources().getString(R.string.internetcheck);
				showToast(internetCheck, 0);
			}
		}
	};

	private View.OnClickListener mClearPreviousDataClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			showAlert("All the old synced data will be DELETED. Do you want to continue?");
		}
	};

	private void setBeatsBalAttendance() {
		if(applicationModel.getTodaysBeatModel().istodaysBeatInfoSaved()){
			String CurrentBeatName = applicationModel.getTodaysBeatModel().getTodaysBeatName();
			if(CurrentBeatName!=null)
			{
				mTodaysBeatTextView.setText(CurrentBeatName);
				// A blank or whitespace-only beat name hides the row, even though the text has
				// already been set.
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

		// Tomorrow's beat is shown only for a non-null, non-empty name. Whitespace alone still
		// counts as a name here.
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

		// Balance appears only when it is non-empty, the user has an order or sale workflow above
		// 0, and the company setting allows outlet balances.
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
		
		// A value of 0 hides the pending collection row. Any other value shows the summed total.
		int hidecollectionpanding = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().isHideCreditLimitAndOutletBalance());
		double pendingCollection = 0;
		// The sum(distinct balance) is taken per outlet, so duplicate beat rows for one outlet
		// count once. Then the rows are added together. Example: outlet A with rows 100 and 100
		// gives 100, outlet B gives 50, and the total is 150. Two different balances on the same
		// outlet would both be added.
		String collectionQry = "select outlet_id,sum(distinct balance) from TelvanoBeatWiseOutlets group by outlet_id ;";

		Cursor collectionCursor = applicationModel.getApplication().getRawQueryCursor(collectionQry);
		// A collection workflow of 0 hides the row. Neither branch below makes it visible again;
		// they only hide it or fill in the amount.
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getCollection() == 0)
			mPendingCollectionLayout.setVisibility(View.GONE);

		if(hidecollectionpanding == 0){
			mPendingCollectionLayout.setVisibility(View.GONE);
		}else{
			while(collectionCursor.moveToNext()){
				pendingCollection += NumberUtils.parseDouble(collectionCursor.getString(1));
			}
			// Rounded through NumberUtils.roundOff and parsed back to a double before display.
			pendingCollection = NumberUtils.parseDouble(NumberUtils.roundOff(pendingCollection));
			mPendingCollection.setText(pendingCollection+"");
		}
		
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo()
				.getUser().getWorkflow() != null && applicationModel.getGetUserInfoModel().getJsonUserInfo()
				.getUser().getWorkflow().getOutletenrollment() > 0) {
			mEnrollmentBalanceLayout.setVisibility(View.VISIBLE);
			
			// Remaining enrolments equal the user's maximum limit minus the enrolments already
			// listed. For example, 20 - 5 gives 15. The value is not clamped, so it can show a
			// negative number.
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
			mCustomDataTextView.setText(Html.fromHtml(userCustomData));
			mCustomDataTextView.setVisibility(View.VISIBLE);
			mCustomDataLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mCustomDataLayout.setVisibility(View.GONE);
		}
		
		// Attendance time is looked up by today's date in yyyy-MM-dd form, so only a mark made
		// today is found.
		String QUERY_ATTENDANCE_TIME = "select attendance_time from TelvanoAttendanceTime where attendance_date='"+ DateTimeUtil.getTodaysDate("yyyy-MM-dd")+"';";
		String attendancetime = applicationModel.getShowNewOrdersModel().getStringForSqlQuery(QUERY_ATTENDANCE_TIME);
		
		String status = applicationModel.getGetUserInfoModel().getUserAttendanceStatusForPresentAbsent();


        // Attendance counts as not marked when the model says so or the status is null or empty.
        // In that case the time text is left as it was.
        if (applicationModel.getAttendanceModel().isAttendanceNotDone()	|| status == null || status.length() == 0) {
            mMarkAttendance.setVisibility(View.VISIBLE);
			mAttendanceTextView.setText("Not Marked");

		} else {
			mMarkAttendance.setVisibility(View.GONE);
			mAttendanceTextView.setText(status);
			mAttendanceTimeTextView.setText(attendancetime);
		}
       
        // The whole attendance block follows the attendance workflow flag. The time row also needs
        // a non-empty time for today.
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

}
