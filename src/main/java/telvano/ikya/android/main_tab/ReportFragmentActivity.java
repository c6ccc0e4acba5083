/*
 * Shows the report pages from the report model in a swipeable pager with a tab strip, after
 * putting the session cookie into the WebView cookie store. onCreate stores the cookie before the
 * pager is built so pages load with it, then fills the pager from the model. When a report URL
 * download later succeeds and the model was not done at build time, the pager is rebuilt from the
 * fresh list. Back asks for confirmation, naming the current page, instead of leaving at once.
 */
package telvano.ikya.android.main_tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseFragmentActivity;
import telvano.ikya.android.adapter.ReportFragmentAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.ReportData;

import java.util.List;

public class ReportFragmentActivity extends BaseFragmentActivity {

	private PagerTabStrip mPagerTabStrip;
	private ViewPager mViewPager;
	private List<ReportData> mReports;
	private ReportFragmentAdapter mReportFragmentAdapter;
	private boolean mReportsWereDone;

	/**
	 * Moves the pager to the page whose index matches the selected tab.
	 */
	private ActionBar.TabListener mTabListener = new ActionBar.TabListener() {

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// When the given tab is selected, switch to the corresponding page
			// in
			// the ViewPager.
			mViewPager.setCurrentItem(tab.getPosition());

		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reports_pageviewer);
		// The cookie is set before setupViewPager, so it is already stored when any report page
		// starts loading.
		setCookie();
		mPagerTabStrip = (PagerTabStrip) findViewById(R.id.pagerTabStrip);
		mPagerTabStrip.setTabIndicatorColor(Color.rgb(12, 128, 180));
		mPagerTabStrip.setDrawFullUnderline(true);
		mPagerTabStrip.setBackgroundColor(Color.BLACK);
		setupViewPager();
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
		});
		
		// Remote inspection of web content is switched on only for debuggable builds on API 19 or
		// later, the first level that has this call.
		if (android.os.Build.VERSION.SDK_INT >= 19
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}

	/**
	 * initActivity runs first when application is still null, because the domain URL and cookie
	 * come from it. The cookie is then flushed at once instead of waiting for the background sync.
	 */
	private void setCookie() {
		if (application == null)
			initActivity();

		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(application.getDomainUrl(),
				application.getDomainCookie());
		startCookieSync(true);
	}

	/**
	 * true forces an immediate sync; false starts the periodic background sync instead.
	 */
	private void startCookieSync(boolean now) {
		if (now) {
			CookieSyncManager.getInstance().sync();

		} else {

			CookieSyncManager.getInstance().startSync();
		}
	}

	@SuppressWarnings("unused")
	private void stopCookieSync() {
		CookieSyncManager.getInstance().stopSync();

	}

	/**
	 * isDone is read before the list so onRecieveMajorUpdate can tell whether these pages came
	 * from a finished list; each call replaces the adapter with a new one over the model's current
	 * reports.
	 */
	private void setupViewPager() {
		mReportsWereDone = applicationModel.getReportModel().isDone();
		mReports = applicationModel.getReportModel().getReports();
		mReportFragmentAdapter = new ReportFragmentAdapter(
				getSupportFragmentManager(), mReports);
		mViewPager = (ViewPager) findViewById(R.id.reportsViewPager);
		mViewPager.setAdapter(mReportFragmentAdapter);

	}

	/**
	 * Back is consumed here and never reaches the default handling, so the activity closes only
	 * through the dialog's Yes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			exitByBackKey();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * The message names the page now showing, taken from the adapter's title for the pager's
	 * current index.
	 */
	protected void exitByBackKey() {

		AlertDialog alertbox = new AlertDialog.Builder(this)
				.setMessage(
						"You will lose all the stored data.Do you still want to exit "
								+ mReportFragmentAdapter
										.getPageTitle(mViewPager
												.getCurrentItem()) + "?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
	}

	/**
	 * Only a true GET_REPORT_URLS result changes anything here; other APIs and states are ignored.
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates,
			Object syncStatesObj) {
		switch (api) {
		case GET_REPORT_URLS:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				// Reports read back from the database are announced as TRUE too; only the result
				// of a download the pages were built without rebuilds them.
				if (!mReportsWereDone)
					setupViewPager();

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
	public void onRecieveMinorUpdate(Api api, OpStates opstates) {

	}

	private void setupTabs() {
		for (ReportData report : mReports) {

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
