/*
 * Shows an outlet's data during the active visit as a row of tabs over a ViewPager of
 * OutletInfoFragment pages, one page for each data set that the application model returns and the
 * user's workflow or company settings allow. onCreate runs init, which reads settings and loads
 * schemes. setupTab then builds tabs in addTabs and pages in getFragments, each walking the same
 * sequence of data sets, and onTabChanged and onPageScrolled keep the selected tab and page in
 * step. A successful outlet-detail download reported to onRecieveMajorUpdate clears and rebuilds
 * both, and refreshFragments re-fills the pages by position. A GPS result either opens MapActivity
 * or starts UpdateOutletSendData, which posts the coordinates to the server's outlets/edit
 * endpoint; mUpdateLocationTask lets only one upload be pending at a time.
 */
package telvano.ikya.android.sales_tab;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseFragmentActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.adapter.MainFragmentPagerAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.MAddOutlet;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.fragments.TelvanoFragmentsTabWidgets;
import telvano.ikya.android.fragments.OutletInfoFragment;
import telvano.ikya.android.maps.MapActivity;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.ImageUtils;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Listens to both the TabHost and the ViewPager, so a change of selection in either widget moves
 * the other to the same index.
 */
public class NewOutletInfoActivity extends BaseFragmentActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * Found and set up in initialiseTabHost; its tabs are cleared and added again on every
	 * outlet-detail refresh.
	 */
	private TabHost mTabHost;
	/**
	 * Looked up in init, so init must run before setupTab gives it an adapter.
	 */
	private ViewPager mViewPager;
	
	/**
	 * Holds the fragments built by getFragments; refreshFragments reads pages back from it by
	 * position, so setupTab must have run first.
	 */
	MainFragmentPagerAdapter pageAdapter;
	private ApplicationModel applicationModel;
	private final String TAG = getClass().getSimpleName();
	/**
	 * Scheme names for the visit's area and outlet, filled once in init with an empty string
	 * inserted at index 0. It stays null when init skips schemes, and getFragments then replaces
	 * it with an empty list if the visit shows schemes.
	 */
	ArrayList<String> mSchemesAvaialable = null;
	
	/**
	 * Non-null only while an upload is pending; onPostExecute sets it back to null, so the next
	 * GPS result can start another.
	 */
	private AsyncTask<String, Void, String> mUpdateLocationTask;	// Used to update the outlet location
	/**
	 * Company setting read in init and passed to every showLastFew query that takes quantities,
	 * together with qtyincases.
	 */
	private String mUseSizeForCalculation;
	 /**
	  * The "zero" default is replaced in init by the company's value before addTabs or
	  * getFragments query with it.
	  */
	 private  String qtyincases = "zero";
	 
	/**
	 * Each tab gets its own TelvanoFragmentsTabWidgets content factory; the tag parameter is not
	 * read, because the tab's tag comes from tabSpec.
	 */
	private static void AddTab(NewOutletInfoActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec, String tag) {
		tabSpec.setContent(new TelvanoFragmentsTabWidgets(activity));
		tabHost.addTab(tabSpec);
	}

	/**
	 * Tab height, starting as 55 dip; onCreate converts it to pixels once, and addTabs and
	 * onTabChanged use the pixel value.
	 */
	private int mTEXT_SIZE = 55;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold a ViewPager with id viewpager and a TabHost with id
		// android.R.id.tabhost, since both are found by id later.
		setContentView(R.layout.st_newoutletinfo_pageviewer);
		
		// calculate tab height according to current device density
		mTEXT_SIZE = (int) (ImageUtils.getPixelsForDip(this, mTEXT_SIZE) + 0.5f);
		
		// init must come before setupTab, because it sets applicationModel, mViewPager and the
		// quantity settings that the tab and page builders query.
		init();
		
		setupTab();		
	}

	/**
	 * Gathers the shared model and settings. The discounts warning and the scheme loading run only
	 * when the model reports the activity as not enabled.
	 */
	private void init() {
		applicationModel = ((TelvanoApp) getApplication()).getApplicationModel();
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		// Every getter in this chain must return non-null, so company info has to be loaded before
		// this screen opens.
		mUseSizeForCalculation = applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getUsesizeforcalculation();
		// Sets a hash map on start up of queries approved data, this is used in Sales and Pending Orders to calculate pending qty while 
		// adding new Orders.
		applicationModel.getVisitsModel().setskuWiseOrdersHashMap();
		
		if (applicationModel.isActivityEnabled()) {
			Logg.d(TAG, "Activity is enabled");
		} else {
			// Shows a warning only; the screen still opens while discounts are downloading.
			if (!applicationModel.getGetAllDiscountsModel().discountsexist()) {
				Toast.makeText(this, "\nDiscounts download is still in progress\n", Toast.LENGTH_LONG).show();
			}
			
			if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOutletenrollment() > 0){
			}
			// load schemes only if the company applies schemes
			if (applicationModel.getGetCompanyInfoModel().isAppySchemeSet()) {
				
				// The area and outlet of the active visit choose which schemes showScheme returns.
				String AreaId = applicationModel.getVisitsModel().getActiveVisitData().getArea_id();
				String OutletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
				// The null check makes the scheme list load once, even if init were to run again.
				if (mSchemesAvaialable == null) {
					mSchemesAvaialable = applicationModel.getGetSchemesApiModel().showScheme(AreaId, OutletId);
					
					// add "" or ui alias - as otherwise values get added in the mSchemesAvaialable array
					mSchemesAvaialable.add(0, "");
				}
			}
		}
		
		 // Read after the scheme block, but before setupTab, which passes it to the order, sales,
		 // returns and stock queries.
		 qtyincases = applicationModel.getGetCompanyInfoModel().getqtyincases();
	}

	/**
	 * Adds the tabs first, then gives the pager a new adapter. onRecieveMajorUpdate calls this
	 * again after clearAllTabs, so both are rebuilt from current model data.
	 */
	private void setupTab() {
		// Setup TabHost
		initialiseTabHost();
		
		// Setup ViewPager
		
		List<Fragment> fragments = getFragments();
		// A new adapter replaces any earlier one on each call; refreshFragments then reads from
		// this new instance.
		pageAdapter =  new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(pageAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Moves the pager to the tapped tab's index and repaints every tab: blue for the selected one,
	 * black for the rest. Each tab is given width 100 and the converted height.
	 */
	@Override
	public void onTabChanged(String tag) {
		int pos = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);

		for(int i=0;i<mTabHost.getTabWidget().getChildCount();i++) {
			// selected 
			if(i == pos) {
				mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.rgb(12,128,180));	//btn_selected
			}
			else {
				mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.BLACK);
			}
			
			// The tab size is set here as well as in addTabs, so each tab change sets it again.
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().width = 100;

			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = mTEXT_SIZE;
		}
	}

	/* * * * * * * * OnPageChangeListener * * * * * * */

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Copies the pager's current item onto the tabs during a swipe; setCurrentTab may call
	 * onTabChanged, which sets the pager to that same item.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		int pos = mViewPager.getCurrentItem();
		mTabHost.setCurrentTab(pos);
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	/**
	 * Builds one OutletInfoFragment per data set in this order: info, activities, orders, pending
	 * orders, sales, sales returns, stock, collections, schemes, asset order, asset detail,
	 * comments. A set is skipped when its query returns null or its gate fails. The int given to
	 * setFragmentDetail is 1 for info and schemes, 4 for activities, orders, pending orders,
	 * collections and comments, 5 for sales, returns, stock and asset orders, and 3 for asset
	 * details.
	 */
	private List<Fragment> getFragments() {
		List<Fragment> fragmentsList = new ArrayList<Fragment>();

		ArrayList<ArrayList<String>> outletDetails = applicationModel
				.getOutletInfoModel().showOutletDetails();
		if (outletDetails != null) {
			OutletInfoFragment outletInfo = new OutletInfoFragment();
			outletInfo.setFragmentDetail(applicationModel, outletDetails, true, 1);
			fragmentsList.add(outletInfo);
		}
		
		ArrayList<ArrayList<String>> lastFewComments = applicationModel.getOutletInfoModel().showLastFewActivities();
		// Null user info skips the activities page instead of reaching into a missing workflow.
		if( applicationModel.getGetUserInfoModel().getJsonUserInfo() != null &&
			applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getActivityform() > 0) {
			if (lastFewComments != null ) {
				OutletInfoFragment lastFewCommentsFragMent = new OutletInfoFragment();
				lastFewCommentsFragMent.setFragmentDetail(applicationModel, lastFewComments, false, 4);
				fragmentsList.add(lastFewCommentsFragMent);
			}
		}
		
		ArrayList<ArrayList<String>> lastFewOrders =
					applicationModel.getOutletInfoModel().showLastFewOrders(mUseSizeForCalculation, qtyincases);
		if (lastFewOrders != null) {
			if(lastFewOrders.get(0).size() > 1)	{			// means there is a record
				OutletInfoFragment lastFewOrdersFragment = new OutletInfoFragment();
				lastFewOrdersFragment.setFragmentDetail(applicationModel, lastFewOrders, false, 4);
				fragmentsList.add(lastFewOrdersFragment);
			}
		}
		
		ArrayList<ArrayList<String>> pendingOrders = applicationModel.getOutletInfoModel().showLastFewPendingOrders(mUseSizeForCalculation, qtyincases);
		// Needs both the company's show-pending-orders setting and an order workflow flag above 0.
		if (applicationModel.getGetCompanyInfoModel().isShowPendingOrders() 
				&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder() > 0) {
			if (pendingOrders != null) {
				// This test uses the outer list's size, while the orders and comments pages test
				// the size of the first inner list.
				if(pendingOrders.size() > 1)	{			// means there is a record
					OutletInfoFragment lastFewPendingOrdersFragment = new OutletInfoFragment();
					lastFewPendingOrdersFragment.setFragmentDetail(applicationModel, pendingOrders, false, 4);
					fragmentsList.add(lastFewPendingOrdersFragment);
				}
			}
		}
		
		ArrayList<ArrayList<String>> lastFewSales = applicationModel
				.getOutletInfoModel().showLastFewSales(mUseSizeForCalculation, qtyincases);
		if (lastFewSales != null) {
			OutletInfoFragment LastFewSalesFragment = new OutletInfoFragment();
			LastFewSalesFragment.setFragmentDetail(applicationModel, lastFewSales, false, 5);
			fragmentsList.add(LastFewSalesFragment);
		}

		ArrayList<ArrayList<String>> lastFewSalesReturns = applicationModel
				.getOutletInfoModel().showLastFewSalesReturns(mUseSizeForCalculation, qtyincases);
		if (lastFewSalesReturns != null) {
			OutletInfoFragment LastFewSalesReturnsFragment = new OutletInfoFragment();
			LastFewSalesReturnsFragment.setFragmentDetail(applicationModel,
					lastFewSalesReturns, false, 5);
			fragmentsList.add(LastFewSalesReturnsFragment);
		}

		ArrayList<ArrayList<String>> lastFewStock = applicationModel
				.getOutletInfoModel().showLastFewStock(mUseSizeForCalculation, qtyincases);
		if (lastFewStock != null) {
			OutletInfoFragment LastFewStockFragment = new OutletInfoFragment();
			LastFewStockFragment.setFragmentDetail(applicationModel,
				lastFewStock, false, 5);
			fragmentsList.add(LastFewStockFragment);
		}
		ArrayList<ArrayList<String>> lastFewCollections = applicationModel.getOutletInfoModel().showLastFewCollections();
		if(lastFewCollections!=null)
		{
			OutletInfoFragment lastfewCollectionFragment=new OutletInfoFragment();
			// The collections query runs again here to supply the page's data, instead of reusing
			// lastFewCollections.
			lastfewCollectionFragment.setFragmentDetail(applicationModel, applicationModel.getOutletInfoModel().showLastFewCollections(), false, 4);
			fragmentsList.add(lastfewCollectionFragment);
		}

		
		// The schemes page is added whenever the visit marks schemes visible, even if init loaded
		// none; an empty list then takes the schemes' place.
		if(applicationModel.getVisitsModel().getActiveVisitData().isSchemesVisible()) {
			ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
			
			if (mSchemesAvaialable == null)
				mSchemesAvaialable = new ArrayList<String>();
			
			// The result holds five lists: the scheme names first, then four empty lists.
			result.add(mSchemesAvaialable);
			result.add(new ArrayList<String>());
			result.add(new ArrayList<String>());
			result.add(new ArrayList<String>());
			result.add(new ArrayList<String>());
				
			OutletInfoFragment schemesFragment = new OutletInfoFragment();
			schemesFragment.setFragmentDetail(applicationModel, result, false, 1);
			fragmentsList.add(schemesFragment);
		}
		
		String OutletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		// The asset-order data is fetched by the visit's outlet id before the workflow flag is
		// checked; a page is added only for a non-null, non-empty list.
		ArrayList<ArrayList<String>> assetOrderDetailList = applicationModel.getBeatWiseOutletModel().getassetOrderDetail(OutletId);
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssetorder()>0)
		{
			if(assetOrderDetailList != null && !assetOrderDetailList.isEmpty()){
				OutletInfoFragment outletInfoFragment=new OutletInfoFragment();				
				outletInfoFragment.setFragmentDetail(applicationModel,assetOrderDetailList, false, 5);
				fragmentsList.add(outletInfoFragment);
			}	
		}
		
		// Asset details follow the same pattern, gated by the asset-tracking workflow flag.
		ArrayList<ArrayList<String>> assetDetailList = applicationModel.getBeatWiseOutletModel().getassetDetail(OutletId);
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssettrack()>0)
		{
			if(assetDetailList != null && !assetDetailList.isEmpty()){
				OutletInfoFragment outletInfoFragment=new OutletInfoFragment();
				outletInfoFragment.setFragmentDetail(applicationModel,assetDetailList, false, 3);
				fragmentsList.add(outletInfoFragment);
			}	
		}

		ArrayList<ArrayList<String>> lastFewAddcomment = applicationModel.getOutletInfoModel().showLastFewAddcomments();
		if(lastFewAddcomment != null) {
			// As with orders, a first inner list of size 1 means no record, so no page is added.
			if(lastFewAddcomment.get(0).size() > 1)	{			// means there is a record
				OutletInfoFragment lastFewAddcommentFragment = new OutletInfoFragment();
				lastFewAddcommentFragment.setFragmentDetail(applicationModel, lastFewAddcomment, false, 4);
				fragmentsList.add(lastFewAddcommentFragment);
			}
		}
		
		return fragmentsList;
	}

	/**
	 * Pushes current data into the pages already held by pageAdapter. index moves forward once for
	 * each data set whose condition passes here, in the order getFragments used, so these
	 * conditions decide which page each data set reaches. If getItem returns null, the method
	 * returns and later pages keep their old data. Example: with outlet details and sales present
	 * and the sets between them skipped, sales goes to position 1.
	 */
	private void refreshFragments() {
	
		ArrayList<ArrayList<String>> outletDetails = applicationModel.getOutletInfoModel().showOutletDetails();
		int index = 0;
		if (outletDetails != null) {
			// index++ reads position 0 and then advances, so the next matching data set reads
			// position 1.
			OutletInfoFragment outletInfo = (OutletInfoFragment) pageAdapter.getItem(index++);
			if (outletInfo == null) return;
			outletInfo.setFragmentDetail(applicationModel, outletDetails, true, 1);
		}
		
		ArrayList<ArrayList<String>> lastFewComments = applicationModel.getOutletInfoModel().showLastFewActivities();
		// Combines in one test the null check and the activity-form gate that getFragments nests.
		if (lastFewComments != null && applicationModel.getGetUserInfoModel().getJsonUserInfo() != null
				&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getActivityform() > 0) {
			OutletInfoFragment lastFewCommentsFragMent = (OutletInfoFragment) pageAdapter.getItem(index++);
			if (lastFewCommentsFragMent == null) return;
			lastFewCommentsFragMent.setFragmentDetail(applicationModel, lastFewComments, false, 4);
		}

		ArrayList<ArrayList<String>> lastFewOrders = applicationModel.getOutletInfoModel().showLastFewOrders(mUseSizeForCalculation, qtyincases);
		if (lastFewOrders != null) {
			if(lastFewOrders.get(0).size() > 1) {
				OutletInfoFragment lastFewOrdersFragment = (OutletInfoFragment) pageAdapter.getItem(index++);
				if (lastFewOrdersFragment == null) return;
				lastFewOrdersFragment.setFragmentDetail(applicationModel, lastFewOrders, false, 4);
			}
		}
		
		ArrayList<ArrayList<String>> pendingOrders = applicationModel.getOutletInfoModel().showLastFewPendingOrders(mUseSizeForCalculation, qtyincases);
		if (applicationModel.getGetCompanyInfoModel().isShowPendingOrders() 
			&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder() > 0) {
			if (pendingOrders != null) {
				// As in getFragments, this tests the outer list's size rather than the first inner
				// list.
				if(pendingOrders.size() > 1)	{
					OutletInfoFragment lastFewPendingOrdersFragment = (OutletInfoFragment) pageAdapter.getItem(index++);
					if (lastFewPendingOrdersFragment == null) return;
					lastFewPendingOrdersFragment.setFragmentDetail(applicationModel, pendingOrders, false, 4);
				}
			}
		}
		
		ArrayList<ArrayList<String>> lastFewSales = applicationModel
			.getOutletInfoModel().showLastFewSales(mUseSizeForCalculation, qtyincases);
		if (lastFewSales != null) {
			OutletInfoFragment LastFewSalesFragment = (OutletInfoFragment) pageAdapter.getItem(index++);
			if (LastFewSalesFragment == null) return;
			LastFewSalesFragment.setFragmentDetail(applicationModel, lastFewSales, false, 5);
		}

		ArrayList<ArrayList<String>> lastFewSalesReturn = applicationModel
			.getOutletInfoModel().showLastFewSalesReturns(mUseSizeForCalculation, qtyincases);
		if (lastFewSalesReturn != null) {
			OutletInfoFragment LastFewSalesReturnFragment = (OutletInfoFragment) pageAdapter.getItem(index++);
			if (LastFewSalesReturnFragment == null) return;
			LastFewSalesReturnFragment.setFragmentDetail(applicationModel, lastFewSalesReturn, false, 5);
		}

		ArrayList<ArrayList<String>> lastFewStock = applicationModel
			.getOutletInfoModel().showLastFewStock(mUseSizeForCalculation, qtyincases);
		if (lastFewStock != null) {
			OutletInfoFragment LastFewStockFragment = (OutletInfoFragment) pageAdapter.getItem(index++);
			if (LastFewStockFragment == null) return;
			LastFewStockFragment.setFragmentDetail(applicationModel, lastFewStock, false, 5);
		}

		ArrayList<ArrayList<String>> lastFewCollections = applicationModel.getOutletInfoModel().showLastFewCollections();
		if(lastFewCollections!=null)
		{
			OutletInfoFragment lastfewCollectionFragment=(OutletInfoFragment) pageAdapter.getItem(index++);
			if (lastfewCollectionFragment == null) return;
			// The collections query runs a second time for the data, as in getFragments.
			lastfewCollectionFragment.setFragmentDetail(applicationModel, applicationModel.getOutletInfoModel().showLastFewCollections(), false, 4);
		}

		if (applicationModel.getVisitsModel().getActiveVisitData().isSchemesVisible()) {
			// the schemes page exists whenever schemes are visible for the visit
			if (mSchemesAvaialable != null) {
				
				ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
				result.add(mSchemesAvaialable);
				result.add(new ArrayList<String>());
				result.add(new ArrayList<String>());
				result.add(new ArrayList<String>());
				result.add(new ArrayList<String>());
					
				OutletInfoFragment schemesFragment = (OutletInfoFragment) pageAdapter.getItem(index++);
				if (schemesFragment == null) return;
				schemesFragment.setFragmentDetail(applicationModel, result, false, 1);
			}
		}
		
		String OutletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		ArrayList<ArrayList<String>> assetOrderDetailList = applicationModel.getBeatWiseOutletModel().getassetOrderDetail(OutletId);
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssetorder()>0)
		{
			// Only emptiness is tested before the next position is used.
			if(!assetOrderDetailList.isEmpty()){
				OutletInfoFragment assetFragment = (OutletInfoFragment) pageAdapter.getItem(index++);
				if (assetFragment==null) return;
				assetFragment.setFragmentDetail(applicationModel, assetOrderDetailList, false, 5);
			}	
		}
		
		ArrayList<ArrayList<String>> assetDetailList = applicationModel.getBeatWiseOutletModel().getassetDetail(OutletId);
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssettrack()>0)
		{
			if(!assetDetailList.isEmpty()){
				OutletInfoFragment  assetFragment=(OutletInfoFragment) pageAdapter.getItem(index++);
				if (assetFragment==null) return;
				assetFragment.setFragmentDetail(applicationModel, assetDetailList, false, 3);
			}	
		}

		ArrayList<ArrayList<String>> lastFewAddComments = applicationModel.getOutletInfoModel().showLastFewAddcomments();
		// A non-null comments list is enough here to use the next position, while getFragments
		// also needs more than one entry in the first inner list.
		if(lastFewAddComments != null) {
			OutletInfoFragment lastFewAddCommentsFragment = (OutletInfoFragment) pageAdapter.getItem(index++);
			if (lastFewAddCommentsFragment == null) return;
			lastFewAddCommentsFragment.setFragmentDetail(applicationModel, lastFewAddComments, false, 4);
		}
	}
	
	/**
	 * setup() must be called on a TabHost found by id before any tab can be added.
	 */
	private void initialiseTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		addTabs();
	}

	/**
	 * Adds one tab per data set in the sequence getFragments uses, then sizes and colours all tabs
	 * with the first shown as selected. The listener is set only after every tab is added, so
	 * adding tabs does not call onTabChanged.
	 */
	private void addTabs() {
		if (applicationModel.getOutletInfoModel().showOutletDetails() != null) {
			AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Info")
					.setIndicator("Info", getResources().getDrawable(R.drawable.infotab_normal)),"Info");
		}
		
		if (applicationModel.getOutletInfoModel().showLastFewActivities() != null
				&& applicationModel.getGetUserInfoModel().getJsonUserInfo() != null
				&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getActivityform() > 0) {
			AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Activities")
					.setIndicator("Activities", getResources().getDrawable(R.drawable.activitiestab_normal)),"Activities");
		}
		// below we get ui alias if present else we use default value
		String order =((TelvanoApp)getApplication()).getApplicationModel().getGetCompanyInfoModel().getUiAliasesValue(Order);
		if(order == null || order.length() == 0) {
			order = "Orders";
		}
		else {
			order += "s";
		}
		if (applicationModel.getOutletInfoModel().showLastFewOrders(mUseSizeForCalculation, qtyincases) != null) {
			// The orders query runs twice, once for the null test and once for the size of the
			// first inner list.
			if(applicationModel.getOutletInfoModel().showLastFewOrders(mUseSizeForCalculation, qtyincases).get(0).size() > 1) {
				AddTab (this, this.mTabHost, this.mTabHost.newTabSpec(order)
					.setIndicator(order, getResources().getDrawable(R.drawable.ordertab_normal)),order);
			}
		}
		
		// This tab needs only a non-null pending list, with no size test.
		if (applicationModel.getGetCompanyInfoModel().isShowPendingOrders() && 
				applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder() > 0 &&
				applicationModel.getOutletInfoModel().showLastFewPendingOrders(mUseSizeForCalculation, qtyincases) != null) {
				// With the default label, the tab reads "Pending Orders".
				AddTab (this, this.mTabHost, this.mTabHost.newTabSpec("Pending " + order)
						.setIndicator("Pending " + order, getResources().getDrawable(R.drawable.pendingtab_normal)),("Pending " + order));
		}
		// below we get ui alias if present else we use default value
		String sale = ((TelvanoApp)getApplication()).getApplicationModel().getGetCompanyInfoModel().getUiAliasesValue(Sale);
		if(sale == null || sale.length() == 0) {
			sale = "Sales";
		}
		else {
			sale = sale + "s";
		}
		if (applicationModel.getOutletInfoModel().showLastFewSales(mUseSizeForCalculation, qtyincases) != null) {
			AddTab(this, this.mTabHost, this.mTabHost.newTabSpec(sale)
				.setIndicator(sale, getResources().getDrawable(R.drawable.ordertab_normal)),sale);
		}
		if (applicationModel.getOutletInfoModel().showLastFewSalesReturns(mUseSizeForCalculation, qtyincases) != null) {
			// The SALE_RETURN constant is both the tab's tag and its label.
			AddTab(this, this.mTabHost, this.mTabHost.newTabSpec(UiAliasConstantValues.SALE_RETURN)
					.setIndicator(UiAliasConstantValues.SALE_RETURN, getResources().getDrawable(R.drawable.salesreturn_normal)),UiAliasConstantValues.SALE_RETURN);
		}
		if (applicationModel.getOutletInfoModel().showLastFewStock(mUseSizeForCalculation, qtyincases) != null) {
			AddTab(this, this.mTabHost, this.mTabHost.newTabSpec(UiAliasConstantValues.STOCK)
					.setIndicator(UiAliasConstantValues.STOCK, getResources().getDrawable(R.drawable.stockatoutlet_normal)),UiAliasConstantValues.STOCK);
		}
		if (applicationModel.getOutletInfoModel().showLastFewCollections() != null) {
			AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Collections")
					.setIndicator("Collections", getResources().getDrawable(R.drawable.collection_normal)),"Collections");
		}
		if(applicationModel.getVisitsModel().getActiveVisitData().isSchemesVisible()){
			AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Schemes")
					.setIndicator("Schemes", getResources().getDrawable(R.drawable.schemetab_normal)),"Schemes");
		}
		// Both asset tabs depend only on the workflow flags, not on whether asset data exists for
		// the outlet.
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssetorder()>0)
		{
			AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Asset Order")
					.setIndicator("Asset Order", getResources().getDrawable(R.drawable.asset_order)),"Asset Order");
		} 
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssettrack()>0)
		{
			AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Asset Detail")
					.setIndicator("Asset Detail", getResources().getDrawable(R.drawable.asset_order)),"Asset Detail");
		}
		// below we get ui alias if present else we use default value
		String addcomment = applicationModel.getGetCompanyInfoModel().getUiAliasesValue(ADD_COMMENT);
		// The comment tab's tag and label come straight from the ADD_COMMENT alias, with no
		// default and no "s" added.
		ArrayList<ArrayList<String>> lastFewAddcomment = applicationModel.getOutletInfoModel().showLastFewAddcomments();
		if(lastFewAddcomment != null && lastFewAddcomment.get(0).size() > 1){
			AddTab(this, this.mTabHost, this.mTabHost.newTabSpec(addcomment)
					.setIndicator(addcomment, getResources().getDrawable(R.drawable.addcomment_normal)),addcomment);
		}
		// Sets the first tab's look at start-up; onTabChanged repaints all tabs from then on.
		for(int i=0;i<mTabHost.getTabWidget().getChildCount();i++) {
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().width = 100;
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = mTEXT_SIZE;
			
			// if its first selected 
			if(i == 0) {
				mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.rgb(12,128,180));	//btn_selected
			}
			else {
				mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.BLACK);
			}
		}
		// Registered last, after the first tab has already become current.
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Handles two operations. A successful outlet-detail download rebuilds the whole screen.
	 * GPS-location states show or close a progress dialog and then update the location.
	 */
	@Override
	public void onRecieveMajorUpdate(Api operation, OpStates resultcode,Object data) {
		switch (operation) {
		
		case GET_OUTLET_DETAIL: {
			if(resultcode==OpStates.OPERATION_RESULT_TRUE){
				showToast("Received data", Toast.LENGTH_SHORT);
				// Clearing the adapter and the pager's child views drops the old pages before
				// clearAllTabs and setupTab build a new set.
				if(pageAdapter!=null)
					pageAdapter.clear();
				if(mViewPager!=null){
					mViewPager.removeAllViews();
					mViewPager.removeAllViewsInLayout();
					mViewPager.postInvalidate();
					mViewPager.getAdapter().notifyDataSetChanged();
				}
				if(pageAdapter!=null)
					pageAdapter.notifyDataSetChanged();
				
				if(mTabHost!=null)
					mTabHost.clearAllTabs();
				// setupTab builds new fragments with current data, and refreshFragments then sets
				// that data again on the new adapter's pages by position.
				setupTab();
				refreshFragments();
				if(pageAdapter!=null)
					pageAdapter.notifyDataSetChanged();
			}
			break;
		}

		case GET_GPS_BASED_LOCATION: {
			switch (resultcode) {
				case OPERATION_RESULT_TRUE: {
					// mGetGpsDataProgress is set in the ZERO_OP_STATE case and cleared here, so a
					// result is handled only once after each lookup starts.
					if (mGetGpsDataProgress) {
						mGetGpsDataProgress = false;
						dismissProgress();
					
						String currentLocation = applicationModel.getVisitsModel().getActiveVisitData().getMapLocation();
						MUserInfo userInfo = applicationModel.getGetUserInfoModel().getJsonUserInfo();
						String location = userInfo.getUser().getWorkflow().getUpdateoutletlocationviamap(); // "1" means update via the map screen
						// The string "0.0, 0.0" is taken to mean no location was found.
						if (currentLocation != null && !currentLocation.equalsIgnoreCase("0.0, 0.0")) {
							if (currentLocation != null) {
								if(!location.equalsIgnoreCase("1")){
									showToast("Updating your location..", Toast.LENGTH_LONG);
								}
								else
								{
									Intent i = new Intent();
									i.setClass(NewOutletInfoActivity.this, MapActivity.class);
									startActivity(i);
								}
							}
						} 
						else {
							showToast("location not found", Toast.LENGTH_SHORT);
						}
						
						// Without the map route, the upload starts whether or not a location
						// string was found; doInBackground reads its own GPS or network
						// coordinates.
						if(!location.equalsIgnoreCase("1")){
							// Only one upload at a time: a result that comes in while one is
							// pending shows a toast instead.
							if (mUpdateLocationTask == null) {
								mUpdateLocationTask = new UpdateOutletSendData();
								mUpdateLocationTask.execute(new String[] {});
							}
							else {
								showToast("Updating Location to Telvano server in progress", Toast.LENGTH_SHORT);
							}
						}
					}
					break;
				}
	
				case OPERATION_RESULT_FALSE: {
					if (mGetGpsDataProgress) {
						mGetGpsDataProgress = false;
						dismissProgress();
						// The GPS-settings message shows only when GPS is off; any other failure
						// just closes the progress dialog.
						if(!getApplicationModel().getGpsLocationModel().isGpsEnabled()){
							String GPScheck = getResources().getString(R.string.GPScheck); 
							showToast(GPScheck, Toast.LENGTH_LONG);
						}
					}
					break;
				}
	
				case ZERO_OP_STATE: {
					// Marks a lookup as started, so the following TRUE or FALSE result is handled.
					mGetGpsDataProgress = true;
					showProgress();
					showToast("\n\nPlease wait...\nFinding Location\n\n",
							Toast.LENGTH_SHORT);
				}
					break;
			}
			break;
		}
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api operation, OpStates resultcode) {

	}

	// Delegate back press to the parent activity
	@Override
	public void onBackPressed() {
		// getParent() returns the activity this one is embedded in, which receives the back press.
		getParent().onBackPressed();
	}
	/**
	 * Uploads the current coordinates of the active visit's outlet. The returned string is passed
	 * to onPostExecute, which does not read it.
	 */
	public class UpdateOutletSendData extends AsyncTask<String, Void, String> {
		String outletCategoryId;
		String outletStageId;
		String selectedBeatId = "";
		String selectedBeatName = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When the network check fails, closes progress, calls the mobile-data helper and
			// shows a toast before the background step runs; doInBackground checks the network
			// again.
			if (application != null) {
				if (!application.checkNetwork()) {
					dismissProgress();
					CheckInternet.setMobileDataEnabled(NewOutletInfoActivity.this);
					showToast(getResources().getString(R.string.internetcheck),Toast.LENGTH_LONG);
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both branches clear mUpdateLocationTask, so a later GPS result can start a new
			// upload.
			if (application != null && !application.checkNetwork()) {
				dismissProgress();
				CheckInternet.setMobileDataEnabled(NewOutletInfoActivity.this);
				showToast(getResources().getString(R.string.internetcheck),Toast.LENGTH_LONG);
				mUpdateLocationTask = null;
			}
			else {
				// reset the mUpdateLocationTask
				mUpdateLocationTask = null;

			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The background step uses network, GPS and HTTP only when application is non-null and
			// reports a network.
			if (application != null && application.checkNetwork()) {
				MAddOutlet jsonResp;
				String response = TAG;
				try {
					final String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
					
				
					double latitude = getApplicationModel().getGpsLocationModel().getGPSLatitude();
					double longitude = getApplicationModel().getGpsLocationModel().getGPSLongitude();
					Logg.d(TAG, "Latt: " + latitude + " Longg: " + longitude);
					// Falls back to network coordinates when GPS gives exactly 0.0, 0.0. If those
					// are 0.0, 0.0 too, the upload is dropped.
					if (latitude == 0.0d && longitude == 0.0d) {
						latitude = getApplicationModel().getGpsLocationModel().getNetworkLatitude();
						longitude = getApplicationModel().getGpsLocationModel().getNetworkLongitude();
					}
					if (latitude == 0.0d && longitude == 0.0d) {
						showToast("Location not found.. Cancelled Update", Toast.LENGTH_SHORT);

						return TAG;
					}
					HttpClient client = new DefaultHttpClient();
					Logg.d(TAG, "postUrl: outlets/edit/" + outletId);

					// The URL is the domain URL followed by outlets/edit/ and the outlet id; for
					// outlet 42 the path ends in outlets/edit/42.
					HttpPost post = new HttpPost(application.getDomainUrl() + "outlets/edit/" + outletId);

					// The app's stored domain cookie goes with the request, and the User-Agent
					// carries the app's version name.
					post.setHeader("Cookie", ((TelvanoApp) getApplication()).getDomainCookie());
					post.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
					Logg.d(TAG, "User-Agent" + "Telvano/" + TelvanoApp.versionname + " Android");
					// BROWSER_COMPATIBLE mode sends the two coordinates as plain form fields named
					// data[Outlet][latitude] and data[Outlet][longitude].
					MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

					String latt = String.valueOf(latitude);
					String longg = String.valueOf(longitude);

					// A single zero coordinate is sent empty. For example, latitude 0.0 with
					// longitude 77.5 sends latitude "" and longitude "77.5".
					if (latitude == 0d) {
						latt = "";
					}
					if (longitude == 0d) {
						longg = "";
					}
					multipartEntity.addPart("data[Outlet][latitude]", new StringBody( latt));

					Logg.d(TAG, "data[Outlet][latitude]" + latt);

					multipartEntity.addPart("data[Outlet][longitude]", new StringBody(longg));

					Logg.d(TAG, "data[Outlet][longitude]" + longg);

					
					post.setEntity(multipartEntity);
					HttpResponse responsePOST = client.execute(post);
					HttpEntity resEntity = responsePOST.getEntity();

					// The JSON reply is parsed into MAddOutlet only to log its result and reason;
					// nothing else uses it.
					if (resEntity != null) {
						response = EntityUtils.toString(resEntity);
						Logg.i("Outlet add/edit RESPONSE", response);

						Gson gsonParser = new Gson();
						jsonResp = gsonParser.fromJson(response, MAddOutlet.class);
						if (jsonResp != null) {

							Logg.d(TAG, 
							  "jsonResp, Result: " + jsonResp.getResult() + 
							  ", Response: " + jsonResp.getReason() +
							  ", Outlet_id: " + outletId);
						}
					}
				} catch (Exception e) {
					// Any failure while building, sending or parsing is logged, and the task still
					// returns normally.
					e.printStackTrace();
					Logg.d(TAG, "BAD RESPONSE,DATA UNREADABLE");
				}
			}
			else {
				// With no network, the mobile-data helper is called and nothing is sent.
				CheckInternet.setMobileDataEnabled(NewOutletInfoActivity.this);
			}
			return TAG;
		}

	}
	
	/**
	 * Keys given to getUiAliasesValue to look up the order, sale and comment tab labels.
	 */
	private static final String Sale = "SALE";
	private static final String Order = "ORDER";
	private static final String ADD_COMMENT = "ADD_COMMENT";
	
	}
