/*
 * Builds a tabbed screen whose TabHost and ViewPager stay in step, each tab paired with a
 * MyInfoFragment set up for one section. Tabs and fragments are added in the same section order
 * (profile, targets and achievements, loadout details, transactions, performance), each only when
 * a matching check on applicationModel passes, so a tab index doubles as a page index.
 * onTabChanged moves the pager and onPageScrolled moves the tab back. API results reach
 * onRecieveMajorUpdate, which shows messages, dismisses progress, refreshes the pages and resets
 * the API state. refresh starts the claims downloads at creation when fuel reimbursement is on.
 */
package telvano.ikya.android.main_tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TabHost;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseFragmentActivity;
import telvano.ikya.android.adapter.MainFragmentPagerAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.UserWorkflow;
import telvano.ikya.android.fragments.TelvanoFragmentsTabWidgets;
import telvano.ikya.android.fragments.MyInfoFragment;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.ImageUtils;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

public class MyInfoFragmentActivity extends BaseFragmentActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	private final String TAG = getClass().getSimpleName();
	private TabHost mTabHost;
	MainFragmentPagerAdapter pageAdapter;
	private ViewPager mViewPager;
	/**
	 * Starts as 55 dip and is replaced in onCreate by its pixel value, which then sets every tab's
	 * height.
	 */
	private int mTEXT_SIZE = 55;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws, so this call
		// has to stay above it.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.mt_myinfo_pageviewer);
		// Adding 0.5 before the int cast rounds to the nearest pixel: a conversion result of 82.5
		// becomes 83, where a bare cast would give 82.
		mTEXT_SIZE = (int) (ImageUtils.getPixelsForDip(this, mTEXT_SIZE) + 0.5f);
		// init must run first because setupTab sets the adapter on the ViewPager that init looks
		// up.
		init();
		setupTab();
		refresh();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		Logg.d(TAG, "onresumeFragments");
		refreshFragments();
	}

	private void init() {
		mViewPager = (ViewPager) this.findViewById(R.id.myinfoViewPager);
		// Stores the company's use-size-for-calculation setting in mUseSizeForCalculation, a field
		// this class does not declare.
		mUseSizeForCalculation = applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getUsesizeforcalculation();
	}

	/**
	 * Tabs are built before the fragment list; both walk the same conditions in the same order, so
	 * tab i shows page i only while those conditions agree.
	 */
	private void setupTab() {
		initialiseTabHost();
		List<Fragment> fragments = this.getFragments();
		pageAdapter = new MainFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(pageAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Each tab gets a new TelvanoFragmentsTabWidgets as its TabHost content and is then attached;
	 * the visible page content comes from the ViewPager adapter.
	 */
	private static void AddTab(MyInfoFragmentActivity activity,
			TabHost tabHost, TabHost.TabSpec tabSpec, String tag) {
		tabSpec.setContent(new TelvanoFragmentsTabWidgets(activity));
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tag) {
		int pos = mTabHost.getCurrentTab();
		// The tab index is used as the page index, relying on tabs and fragments being added in
		// the same order.
		this.mViewPager.setCurrentItem(pos);
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			// Only the selected tab gets the blue rgb(12, 128, 180) background; all others go
			// black.
			if(i == pos)
				mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.rgb(12, 128, 180));
			else
				mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.BLACK);

			// Width is fixed at 100 pixels and height at the converted mTEXT_SIZE on every tab
			// change.
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().width = 100;
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = mTEXT_SIZE;

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

		// Reads the pager's current item rather than the callback arguments; TabHost ignores a
		// setCurrentTab to the tab already selected, so this does not bounce back through
		// onTabChanged.
		int pos = this.mViewPager.getCurrentItem();
		mTabHost.setCurrentTab(pos);

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * Order here must match addTabs: profile, targets and achievements, details, transactions,
	 * performance.
	 */
	private List<Fragment> getFragments() {
		List<Fragment> fList = new ArrayList<Fragment>();
		fList = this.addProfileFragment(fList);
		fList = this.addTargetsAchievementsFragments(fList);
		fList = this.addDetailsFragments(fList);
		fList = this.addTransactionsFragments(fList);
		fList = this.addPerformanceFragments(fList);
		return fList;
	}

	private List<Fragment> addPerformanceFragments(List<Fragment> fList) {
		// The performance page appears only when fuel reimbursement is off, the workflow allows
		// sale, order or sale return, and end-of-day data exists.
		if (!applicationModel.getGetCompanyInfoModel().isClaimFuelReimbursement()) {
			UserWorkflow workflow = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow();
			if ((workflow != null) && ((workflow.getSale() > 0) ||
										(workflow.getOrder() > 0) ||
										(workflow.getSalereturn()> 0)))
			{
				if (applicationModel.getGetEndOfDayModel().getData() != null) 
				{
					MyInfoFragment myInfo = new MyInfoFragment();
					myInfo.setFragmentDetail(applicationModel, "Performance");
					fList.add(myInfo);
				}
			}
		}
		return fList;
	}

	private List<Fragment> addTransactionsFragments(List<Fragment> fList) {
		UserWorkflow workflow = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow();
		// Any one of the five workflow counts above zero is enough to add the transaction page.
		if ((workflow != null) && ((workflow.getSale() > 0) ||
								   (workflow.getOrder() > 0) ||
								   (workflow.getSalereturn() > 0) ||
								   (workflow.getActivity() > 0) ||
								   (workflow.getGenericform() >0)))
		{
			MyInfoFragment myInfo = new MyInfoFragment();
			myInfo.setFragmentDetail(applicationModel, "Transaction");
			fList.add(myInfo);
		}
		return fList;
	}

	private List<Fragment> addDetailsFragments(List<Fragment> fList) {
		if(applicationModel.getLoadoutModel().getLoadoutCount() > 0)
		{
			MyInfoFragment myInfo = new MyInfoFragment();
			myInfo.setFragmentDetail(applicationModel, "Loadout");
			fList.add(myInfo);
		}
		return fList;
	}

	private List<Fragment> addTargetsAchievementsFragments(List<Fragment> fList) {
		// Either response string being non-empty (for the true or false argument) adds the page;
		// both empty leaves it out.
		if (!applicationModel.getTargetsAndAcheivements().getresponse(true).equalsIgnoreCase("") ||
			!applicationModel.getTargetsAndAcheivements().getresponse(false).equalsIgnoreCase(""))
		{
			MyInfoFragment myInfo = new MyInfoFragment();
			myInfo.setFragmentDetail(applicationModel, "TargetAndAchievement");
			fList.add(myInfo);
		}
		return fList;
	}

	private List<Fragment> addProfileFragment(List<Fragment> fList) {
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null) {
			MyInfoFragment myInfo = new MyInfoFragment();
			myInfo.setFragmentDetail(applicationModel, "UserProfile");
			fList.add(myInfo);
		}
		return fList;
	}

	private void initialiseTabHost() {
		mTabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		// TabHost.setup must run before addTab when the TabHost comes from findViewById.
		mTabHost.setup();
		addTabs();
	}

	private void addTabs() {
		addProfile();
		addTargetsAndAchievements();
		addDetails();
		addTransaction();
		addPerformance();

		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().width = 100;
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = mTEXT_SIZE;

			// Tab 0 is highlighted to match TabHost's initial selection of the first tab added.
			if(i == 0)
				mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.rgb(12, 128, 180));
			else
				mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.BLACK);

		}

		// Registered only after all tabs exist, so the automatic selection of the first added tab
		// does not call onTabChanged while the pager has no adapter yet.
		mTabHost.setOnTabChangedListener(this);
	}

	private void addPerformance() {
		if (!applicationModel.getGetCompanyInfoModel().isClaimFuelReimbursement()) {
			UserWorkflow workflow = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow();
			if ((workflow != null) && ((workflow.getSale() > 0) ||
					(workflow.getOrder() > 0) ||
					(workflow.getSalereturn() > 0))) {
				if (applicationModel.getGetEndOfDayModel().getData() != null) {
					AddTab(this, mTabHost, mTabHost.newTabSpec("Performance")
							.setIndicator("Performance", getResources().getDrawable(R.drawable.performance_normal)), "Performance");
				}
			}
		}
	}

	private void addTransaction() {
		// User info and user are null-checked before the workflow is read.
		if ((applicationModel.getGetUserInfoModel().getJsonUserInfo() != null) &&
			(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser() != null)) {
			UserWorkflow workflow = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow();
			if ((workflow != null) && ((workflow.getSale() > 0) ||
											(workflow.getOrder() > 0) ||
											(workflow.getSalereturn() > 0) ||
											(workflow.getActivity() > 0) ||
											(workflow.getGenericform() > 0))) {
				AddTab(this, mTabHost, mTabHost.newTabSpec("Transactions")
						.setIndicator("Transactions",getResources().getDrawable(R.drawable.transaction_normal)), "Transactions");
			}
		}
	}

	private void addDetails() {
		if (applicationModel.getLoadoutModel().getLoadoutCount() > 0) {
			AddTab(this, mTabHost, mTabHost.newTabSpec("Details")
					.setIndicator("Details", getResources().getDrawable(R.drawable.details_normal)), "Details");
		}
	}

	private void addTargetsAndAchievements() {
		if (!applicationModel.getTargetsAndAcheivements().getresponse(true).equalsIgnoreCase("") ||
			!applicationModel.getTargetsAndAcheivements().getresponse(false).equalsIgnoreCase(""))
		{
			AddTab(this, mTabHost, mTabHost.newTabSpec("T & A")
					.setIndicator("T & A", getResources().getDrawable(R.drawable.target_normal)), "T & A");
		}
	}

	private void addProfile() {
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null) {
			AddTab(this, mTabHost, mTabHost.newTabSpec("Profile").setIndicator(
					"Profile", getResources().getDrawable(R.drawable.myinfo_normal)),"Profile");
		}
	}

	@Override
	public void onRecieveMajorUpdate(Api type,
			telvano.ikya.android.constants.OpStates state, Object message) {
		// Dispatches first on which API reported and then on its result state.
		switch (type) {
		case GET_EOD_API:
			switch (state) {
			case OPERATION_RESULT_TRUE:
				// Progress is dismissed here only when fuel reimbursement is off.
				if (!applicationModel.getGetCompanyInfoModel().isClaimFuelReimbursement()) {
					dismissProgress();
				}
				break;

			case OPERATION_RESULT_FALSE:
				showToast("Data Not Available", Toast.LENGTH_SHORT);
				if (!applicationModel.getGetCompanyInfoModel().isClaimFuelReimbursement())
					dismissProgress();
				break;

			default:
				break;
			}
			break;

		case UPDATE_USERINFO:

			switch (state) {
			case OPERATION_RESULT_TRUE:
				this.showToast(String.valueOf(message), Toast.LENGTH_LONG);
				// On success the BizompictureList table is cleared and the pages are rebuilt from
				// the updated model before the API state goes back to ZERO_OP_STATE.
				applicationModel.clearTable("BizompictureList");
				refreshFragments();
				application.ApiStateChecker().setApiForIntent(
						Api.UPDATE_USERINFO, OpStates.ZERO_OP_STATE);
				break;

			case OPERATION_RESULT_FALSE:
				this.showToast(String.valueOf(message), Toast.LENGTH_LONG);
				application.ApiStateChecker().setApiForIntent(
						Api.UPDATE_USERINFO, OpStates.ZERO_OP_STATE);
				break;

			default:
				break;
			}
			break;
		case GET_GPS_BASED_LOCATION:

			switch (state) {
			case OPERATION_RESULT_TRUE:
				Double latitude = applicationModel.getGpsLocationModel()
						.getGPSLatitude();
				Double longitude = applicationModel.getGpsLocationModel()
						.getGPSLongitude();
				// A GPS fix of exactly 0,0 falls back to the network location: GPS (0, 0) with
				// network (12.9, 77.6) sends 12.9 and 77.6.
				if (latitude == 0 && longitude == 0) {
					latitude = applicationModel.getGpsLocationModel()
							.getNetworkLatitude();
					longitude = applicationModel.getGpsLocationModel()
							.getNetworkLongitude();
				}
				// The profile update carrying the coordinates is sent only when online; the alert
				// passes Toast.LENGTH_SHORT, which is 0, so its OK button takes the mobile-data
				// branch in showAlert.
				if (isInternetOn()) {
					applicationModel.getUpdateUserinfo().setLatitude(
							String.valueOf(latitude));
					applicationModel.getUpdateUserinfo().setLongitude(
							String.valueOf(longitude));
					applicationModel.getUpdateUserinfo()
							.updateUserProfileSendData();
				} else {
					showAlert("Please Check your internet connection",
							Toast.LENGTH_SHORT);
				}
				application.ApiStateChecker().setApiForIntent(
						Api.GET_GPS_BASED_LOCATION, OpStates.ZERO_OP_STATE);
				break;

			case OPERATION_RESULT_FALSE:
				String reason = String.valueOf(message);
				// A failed location lookup also clears the BizompictureList table before showing
				// the reason.
				applicationModel.clearTable("BizompictureList");
				showAlert(reason, Toast.LENGTH_SHORT);
				application.ApiStateChecker().setApiForIntent(
						Api.GET_GPS_BASED_LOCATION, OpStates.ZERO_OP_STATE);
				break;

			default:
				break;
			}
			break;
		case MY_CLAIMS:
			switch (state) 
			{
			case OPERATION_RESULT_TRUE:
			{
				this.showToast("Received my claims", Toast.LENGTH_SHORT);
				dismissProgress();				
				// Pages are refreshed so the fetched claims appear.
				refreshFragments();
				break;
			}
			case OPERATION_RESULT_FALSE:
			{
				this.showToast("Failed to get my claims", Toast.LENGTH_SHORT);
				dismissProgress();
 				break;
			}
			}
			break;
		case CLAIMS:
			switch( state)
			{
			case OPERATION_RESULT_TRUE:
			{
				this.showToast("Claims data Downloaded Successfully.. Getting My Claims", Toast.LENGTH_SHORT);
				// A successful claims download chains the my-claims request; progress stays up
				// until that result arrives as MY_CLAIMS.
				applicationModel.getMyClaimsApiModel().getData();
				break;
			}
			case OPERATION_RESULT_FALSE:
			{
				dismissProgress();
				this.showToast("Claims not found.. ", Toast.LENGTH_SHORT);
				break;
			}
			}
			break;
		case MANUAL_SYNC:
			// The fragment on the current tab receives the sync events; the cast holds because
			// getFragments adds only MyInfoFragment pages.
			int pos = mTabHost.getCurrentTab();
			MyInfoFragment managerFrag = (MyInfoFragment) pageAdapter.getItem(pos);
			switch (state) {
			case OPERATION_RESULT_TRUE:
				if (message instanceof String) {
					String msg = (String) message;
					if (msg != null && msg.length() > 0) {
						this.showToast(msg, Toast.LENGTH_SHORT);
						// notifyDataUploaded runs only for a non-empty String message, while
						// clearAnimation below runs on every success.
						managerFrag.notifyDataUploaded();
					}

				}
				managerFrag.clearAnimation();
				break;
			case OPERATION_RESULT_FALSE:
				if (message instanceof String) {
					String msg = (String) message;
					if (msg != null && msg.length() > 0) {
						this.showToast(msg, Toast.LENGTH_SHORT);
					}

				}
				break;
			case OPERATION_RESULT_INPROGESS:
				// The animation starts, and a null, empty or non-String message falls back to the
				// default progress text.
				managerFrag.callAnimation();
				String msg = "Offline data upload is in progress";
				if (message instanceof String) {
					msg = (String) message;
					if (msg == null || msg.length() == 0) {
						msg = "Offline data upload is in progress";
					}

				}
				this.showToast(msg, Toast.LENGTH_SHORT);
				break;
			default:
				break;

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api type,
			telvano.ikya.android.constants.OpStates state) {
	}

	private void refreshFragments() {
		// Fragments were added in tab order, so the index advances past each one that is shown
		int index = 0;
		// Each block tests the same condition used when the page was created, so index lands on
		// that section's fragment.
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null) {
			MyInfoFragment myinfofrag = (MyInfoFragment) pageAdapter
					.getItem(index);
			if (myinfofrag != null) {
				myinfofrag.setFragmentDetail(applicationModel, "UserProfile");
				index++;
			}

		}

		if (!applicationModel.getTargetsAndAcheivements().getresponse(true).equalsIgnoreCase("") ||
			!applicationModel.getTargetsAndAcheivements().getresponse(false).equalsIgnoreCase("")) 
		{
			MyInfoFragment myInfo = (MyInfoFragment) pageAdapter.getItem(index);
			if (myInfo != null) {
				myInfo.setFragmentDetail(applicationModel, "TargetAndAchievement");
				index++;
			}
		}
		if(applicationModel.getLoadoutModel().getLoadoutCount() > 0)
		{
			MyInfoFragment myInfo = (MyInfoFragment) pageAdapter.getItem(index);
			if (myInfo != null) {
				myInfo.setFragmentDetail(applicationModel, "Loadout");
				index++;
			}
		}
		// One workflow read serves both the transaction and performance checks below.
		UserWorkflow workflow = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow();
		if ((workflow != null) && ((workflow.getSale() > 0) ||
				(workflow.getOrder() > 0) ||
				(workflow.getSalereturn() > 0) ||
				(workflow.getActivity() > 0) ||
				(workflow.getGenericform() > 0)))
		{
			MyInfoFragment myInfo = (MyInfoFragment) pageAdapter.getItem(index);
			if (myInfo != null) {
				myInfo.setFragmentDetail(applicationModel, "Transaction");
				index++;
			}
		}
		if ((workflow != null) && ((workflow.getSale() > 0) ||
				(workflow.getOrder() > 0) ||
				(workflow.getSalereturn()> 0)))
		{
			if (applicationModel.getGetEndOfDayModel().getData() != null )
			{
				MyInfoFragment myInfo = (MyInfoFragment) pageAdapter.getItem(index);
				if (myInfo != null) {
					myInfo.setFragmentDetail(applicationModel, "Performance");
				}
			}
		}
		// Tells the pager the pages changed so it redraws them with the new details.
		pageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back goes to the parent activity only when one exists and either the stock-at-warehouse
		// model is editing or the add-outlet model wants its alert; otherwise normal back handling
		// runs.
		boolean flag = (getParent() != null && (applicationModel.getGetStockAtWareHouseModel().isEdit() || applicationModel.getmAddOutletModel().getShowAlert()));
		if (flag) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows a one-button alert with an empty title; the int picks what OK does.
	 */
	private void showAlert(String errMsg,final int i) {

		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		String oky = MyInfoFragmentActivity.this.getResources().getString(
				R.string.ok);
		alertDialog.setMessage(errMsg);
		alertDialog.setButton(oky, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                // Values 2 and 0 both dismiss and call setMobileDataEnabled; any other value only
                // gets the dialog's default button handling.
                if (i == 2) {
                    alertDialog.dismiss();
                    CheckInternet.setMobileDataEnabled(MyInfoFragmentActivity.this);
                } else if (i == 0) {
                    alertDialog.dismiss();
                    CheckInternet.setMobileDataEnabled(MyInfoFragmentActivity.this);
                }
			}
		});
		alertDialog.show();
	}

	/**
	 * Runs only when fuel reimbursement is on and the user's workflow has a claims count above
	 * zero.
	 */
	private void refresh() {
		if (applicationModel.getGetCompanyInfoModel().isClaimFuelReimbursement()) {
			boolean claimsEnabled = false;
			if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser()
					.getWorkflow().getClaims() > 0) {

				claimsEnabled = true;
			}

			if (claimsEnabled) {
				// A true result from the claims request leads to the my-claims request, and only a
				// true result from that shows the download toast and checks the network.
				if (applicationModel.getClaimsModel().getData()) {
					if (applicationModel.getMyClaimsApiModel().getData()) {
						this.showToast("Downloading my claims",
								Toast.LENGTH_SHORT);
						if (application.checkNetwork()) {
							showProgress();
						} else {
							// Offline, progress is dismissed, setMobileDataEnabled is called with
							// the application context and an internet-not-found message is shown.
							dismissProgress();
                            CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
							this.showToast(this.getResources().getString(
									R.string.internetNotFound),Toast.LENGTH_SHORT);
						}
					}
				} else {
					// A false result from the claims request still shows progress when the network
					// is up.
					if (application.checkNetwork()) {
						showProgress();
					} else {
						dismissProgress();
                        CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
						this.showToast(this.getResources().getString(
								R.string.internetNotFound),Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}
}
