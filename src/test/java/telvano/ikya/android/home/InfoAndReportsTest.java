package telvano.ikya.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Beat;
import telvano.ikya.android.data.UserWorkflow;
import telvano.ikya.android.main_tab.BeatPerFormanceActivity;
import telvano.ikya.android.main_tab.BeatWiseOutletsActivity;
import telvano.ikya.android.main_tab.BeatsActivity;
import telvano.ikya.android.main_tab.MyInfoFragmentActivity;
import telvano.ikya.android.main_tab.ProductPerformanceActivity;
import telvano.ikya.android.main_tab.ReportFragmentActivity;
import telvano.ikya.android.sync.SyncApis;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.view.custom.CustomSyncListModel;
import telvano.ikya.android.sync.CustomSettings;

/** Personal settings (J11) and the report screens they and the company turn on (J27, J28, J40), my info (J39), the beat plan (J26). */
@RunWith(RobolectricTestRunner.class)
public class InfoAndReportsTest extends HomeTestBase {

    /** Opens the settings from the home screen's menu, switches the given toggles and leaves with Back. */
    private void changeSettings(MainTabbedActivity home, int... toggles) {
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_settings));
        Intent intent = started(home);
        assertEquals(CustomSettings.class.getName(), intent.getComponent().getClassName());
        CustomSettings settings = Robolectric.buildActivity(CustomSettings.class, intent).setup().get();
        for (int toggle : toggles) {
            settings.findViewById(toggle).performClick();
        }
        settings.onBackPressed();
    }

    @Test
    public void aUserWithOrderAndSaleChoosesTheVisitsDefaultInTheSettings() throws Exception {
        startServer("users/getuserinfo.json", userInfo("sale", 1));
        MainTabbedActivity home = loginToHome();
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_settings));
        CustomSettings settings = Robolectric.buildActivity(CustomSettings.class, started(home)).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.order_sales_layout).getVisibility());
        ToggleButton orders = settings.findViewById(R.id.order_toggle);
        assertTrue("orders by default", orders.isChecked());

        orders.performClick();
        settings.onBackPressed();

        UserWorkflow workflow = app().getApplicationModel().getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow();
        assertEquals(0, workflow.getOrder());
        assertEquals(1, workflow.getSale());
    }

    @Test
    public void turningOnBeatPerformanceAddsItsTabWhichTotalsEachBeat() throws Exception {
        startServer("outlets/getbeatwiseoutletsnew.json", AppTestSupport.data("outlets/getbeatwiseoutletsnew.json")
                .replaceFirst("\"currentmonthorderamount\": \"0\"", "\"currentmonthorderamount\": \"1500\""));
        MainTabbedActivity home = loginToHome();
        assertTrue(!tabTags(home).contains("beatreport"));

        changeSettings(home, R.id.beatperformance_toggle);
        assertEquals(Arrays.asList("1"), rows("select distinct beat_report from TelvanoCustomManualSettings"));

        MainTabbedActivity again = openHome(new Intent(app(), MainTabbedActivity.class));
        assertTrue(tabTags(again).toString(), tabTags(again).contains("beatreport"));
        BeatPerFormanceActivity report = openTab(again, "beatreport");
        ListView list = report.findViewById(R.id.listview_beat_report);
        assertTrue(AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Market Road (2)", text(row, R.id.beat_item_name));
        assertEquals("Ordered this month: Rs.1500.0", text(row, R.id.beat_totalamt));
        assertEquals("Not Productive : 1/2", text(row, R.id.beat_inactive));
    }

    @Test
    public void aBeatWithSalesThisMonthAndNoneLastMonthShowsAFullBarAt100Percent() throws Exception {
        startServer("outlets/getbeatwiseoutletsnew.json", AppTestSupport.data("outlets/getbeatwiseoutletsnew.json")
                .replaceFirst("\"currentmonthorderamount\": \"0\"", "\"currentmonthorderamount\": \"1500\""));
        changeSettings(loginToHome(), R.id.beatperformance_toggle);
        BeatPerFormanceActivity report = openTab(openHome(new Intent(app(), MainTabbedActivity.class)), "beatreport");
        ListView list = report.findViewById(R.id.listview_beat_report);
        assertTrue(AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("100.0%", ReflectionHelpers.getField(row.findViewById(R.id.beat_progress), "mText"));
    }

    @Test
    public void theBeatReportTotalsEachBeatRightAfterTheOutletListIsRefreshed() throws Exception {
        startServer("outlets/getbeatwiseoutletsnew.json", AppTestSupport.data("outlets/getbeatwiseoutletsnew.json")
                .replaceFirst("\"currentmonthorderamount\": \"0\"", "\"currentmonthorderamount\": \"1500\""));
        changeSettings(loginToHome(), R.id.beatperformance_toggle);
        MainTabbedActivity home = openHome(new Intent(app(), MainTabbedActivity.class));
        BeatWiseOutletsActivity outlets = (BeatWiseOutletsActivity) home.getLocalActivityManager().getActivity("outletlist");
        outlets.findViewById(R.id.sync_beat).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> requests("outlets/getoutletdetail").size() == 2
                && app().ApiStateChecker().getOpstate(Api.GET_BEATWISEOUTLETDETAIL) == OpStates.CACHESTORE_FINISHED));

        BeatPerFormanceActivity report = openTab(home, "beatreport");
        ListView list = report.findViewById(R.id.listview_beat_report);
        assertTrue(AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals("Ordered this month: Rs.1500.0", text(list.getAdapter().getView(0, null, list), R.id.beat_totalamt));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void productPerformanceShowsTheDownloadedTargetsOnceTurnedOn() throws Exception {
        startServer("targets/achievement.json", "{\"Result\": true, \"Reason\": \"\", \"Targetachievement\": {\"skus\": {"
                + "\"11\": {\"name\": \"SOAP BAR\", \"target\": \"60\", \"achievement\": \"45\"}}}}");
        MainTabbedActivity home = loginToHome();
        changeSettings(home, R.id.productperformance_toggle);
        // the targets, from the sync menu's row
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_sync_apis));
        SyncApis sync = Robolectric.buildActivity(SyncApis.class, started(home)).setup().get();
        ListView rowsList = sync.findViewById(R.id.my_list);
        for (int i = 0; i < rowsList.getAdapter().getCount(); i++) {
            if (((CustomSyncListModel) rowsList.getAdapter().getItem(i)).getCommand() == 12) {
                rowsList.performItemClick(rowsList.getAdapter().getView(i, null, rowsList), i, i);
            }
        }
        assertTrue(AppTestSupport.waitUntil(() -> !requests("targets/achievement").isEmpty()
                && !app().getApplicationModel().getTargetsAndAcheivements().getresponse(false).isEmpty()));

        MainTabbedActivity again = openHome(new Intent(app(), MainTabbedActivity.class));
        ProductPerformanceActivity report = openTab(again, "productreport");
        ListView list = report.findViewById(R.id.listview_ta_report);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Soap bar", text(row, R.id.sku_item_name));
        assertEquals("75.00%   45/60", ReflectionHelpers.getField(row.findViewById(R.id.progressBarWithText), "mText"));
    }

    @Test
    public void aProductSearchThatMatchesNoNameEmptiesTheList() throws Exception {
        startServer("targets/achievement.json", "{\"Result\": true, \"Reason\": \"\", \"Targetachievement\": {\"skus\": {"
                + "\"11\": {\"name\": \"SOAP BAR\", \"target\": \"60\", \"achievement\": \"45\"}}}}");
        changeSettings(loginToHome(), R.id.productperformance_toggle);
        app().getApplicationModel().getTargetsAndAcheivements().defineDownloadData(false);
        assertTrue(AppTestSupport.waitUntil(() -> !app().getApplicationModel().getTargetsAndAcheivements().getresponse(false).isEmpty()));
        ProductPerformanceActivity report = openTab(openHome(new Intent(app(), MainTabbedActivity.class)), "productreport");
        ListView list = report.findViewById(R.id.listview_ta_report);
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) report.findViewById(R.id.ta_report_search)).setText("Tea");
        assertTrue(AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void myInfoShowsTheUsersProfile() throws Exception {
        startServer();
        MyInfoFragmentActivity info = openTab(loginToHome(), "myinfo");
        // profile and, for an order-taking user, today's transactions
        assertEquals(2, ((ViewPager) info.findViewById(R.id.myinfoViewPager)).getAdapter().getCount());
        View page = info.findViewById(R.id.my_profile_page);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("Asha Rao", text(page, R.id.profile_name));
        assertEquals("14 Market Road, Pune", text(page, R.id.profile_address));
        assertEquals("Designation: Salesman", text(page, R.id.profile_designation));
    }

    @Test
    public void webReportsOpenTheCompanysReportPagesForTheUser() throws Exception {
        startServer("reportmappings/getreporturls.json", "{\"reporturl\": [{\"Reportmapping\": {\"report_name\": \"Daily sales\","
                + " \"url\": \"reports/dailysales\"}}]}");
        ReportFragmentActivity reports = openTab(loginToHome(), "reports");
        ViewPager pager = reports.findViewById(R.id.reportsViewPager);
        assertTrue(AppTestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1));
        assertEquals("Daily sales", pager.getAdapter().getPageTitle(0));
        assertEquals(1, requests("reportmappings/getreporturls").size());
        ShadowLooper.idleMainLooper();
        WebView page = pager.findViewById(R.id.webView);
        assertEquals(server.getBaseUrl() + "reports/dailysales?user_id=5", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theBeatPlanListsTheBeatsDayByDayFromToday() throws Exception {
        startServer("outlets/getbeatwiseoutletsnew.json", OutletListTest.withSecondBeat());
        BeatWiseOutletsActivity outlets = (BeatWiseOutletsActivity) loginToHome().getLocalActivityManager().getActivity("outletlist");
        ListView outletList = outlets.findViewById(R.id.temp_list);
        assertTrue(AppTestSupport.waitUntil(() -> outletList.getAdapter() != null && outletList.getAdapter().getCount() == 2));
        // no screen of the app opens the beat plan: started as its own screen
        BeatsActivity plan = Robolectric.buildActivity(BeatsActivity.class).setup().get();
        ListView list = plan.findViewById(R.id.beats);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Beat beat = (Beat) list.getAdapter().getItem(i);
            days.add(beat.getBeatName() + "|" + beat.getFordate() + "|" + beat.isCurrentBeat());
        }
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(Arrays.asList("Market Road(2)|" + DateTimeUtil.getTodayFordate() + "|true",
                "Station Road(1)|" + DateTimeUtil.getFordate(tomorrow) + "|false"), days);
    }
}
