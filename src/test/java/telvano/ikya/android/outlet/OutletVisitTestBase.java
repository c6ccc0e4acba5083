package telvano.ikya.android.outlet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.model.ApplicationModel;

/** Reaching an outlet visit as the user does: login, the beat list tab, a tap on an outlet. */
public abstract class OutletVisitTestBase extends AppTestBase {
    protected StandInServer server;
    protected MainTabbedActivity main;
    private ActivityController<MainTabbedActivity> mainController;
    /** The visit screen's lifecycle: pause it while another screen covers it, as the platform does. */
    protected ActivityController<SalesTabbedActivity> visitController;

    /** The device's location setting: high accuracy, as the app asks of the user. */
    @Before
    public void highAccuracyLocation() {
        // Set before every test, since the content resolver's settings start fresh for each one.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The user info answer without attendance and with the given workflow flags, e.g. ("sale", 1). */
    protected static String userInfo(Object... flagValues) throws IOException {
        String json = AppTestSupport.data("users/getuserinfo.json").replaceFirst("\"attendance\": \\d+", "\"attendance\": 0");
        // Arguments come in name/value pairs; an odd trailing name is ignored. Each replaceFirst
        // touches only the first occurrence, and a name missing from the file changes nothing.
        for (int i = 0; i + 1 < flagValues.length; i += 2) {
            // The optional quote is captured and put back, so ("sale", 1) turns "sale": "0" into
            // "sale": "1" and "sale": 0 into "sale": 1.
            json = json.replaceFirst("\"" + flagValues[i] + "\": (\"?)\\d+", "\"" + flagValues[i] + "\": $1" + flagValues[i + 1]);
        }
        return json;
    }

    /** Logs in against the stand-in (with these answers) and returns the beat list screen, its outlets loaded. */
    protected Activity beatList(String... pathAndJson) throws IOException {
        server = AppTestSupport.startServer(pathAndJson);
        Intent next = AppTestSupport.login();
        mainController = Robolectric.buildActivity(MainTabbedActivity.class, next).setup();
        main = mainController.get();
        Activity beat = startTab(main, "outletlist");
        ListView list = beat.findViewById(R.id.temp_list);
        // Outlets load asynchronously. The latest toast is added because it usually carries the
        // app's reason for an empty list.
        if (!AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0)) {
            throw new AssertionError("no outlets listed; " + AppTestSupport.latestToast());
        }
        return beat;
    }

    /** Taps an outlet on the beat list, again while its data is still coming in, and returns the visit screen. */
    protected SalesTabbedActivity enterOutlet(Activity beat, int position) {
        ListView list = beat.findViewById(R.id.temp_list);
        Intent visit = null;
        // A tap can be refused while product info is still downloading. So wait until it is loaded
        // and no tasks are active, then tap again, at most five times.
        for (int attempt = 0; attempt < 5 && visit == null; attempt++) {
            shadowOf(list).performItemClick(position);
            visit = shadowOf(beat).getNextStartedActivity();
            if (visit == null) {
                AppTestSupport.waitUntil(() -> app().getApplicationModel().getProductInfoApiModel().getProductInfo() != null
                        && app().getApplicationModel().getProductInfoApiModel().getActiveTasksCount() == 0);
            }
        }
        if (visit == null) {
            throw new AssertionError("no visit started; " + AppTestSupport.latestToast());
        }
        // the visit covers the main tabs
        mainController.pause();
        visitController = Robolectric.buildActivity(SalesTabbedActivity.class, visit).setup();
        return visitController.get();
    }

    /**
     * Logs in and enters the first outlet listed, position 0.
     */
    protected SalesTabbedActivity enterOutlet(String... pathAndJson) throws IOException {
        return enterOutlet(beatList(pathAndJson), 0);
    }

    /** The outlet types, areas and custom outlet fields, synced as the sync screen does (its rows 7, 13, 5). */
    protected static void syncOutletMasterData() {
        ApplicationModel model = app().getApplicationModel();
        for (int command : new int[] {7, 13, 5}) {
            model.getSyncApiModel().syncApi(command);
        }
        // Syncing runs asynchronously, so it counts as done once each table has data: at least one
        // outlet type and one area. The custom field list need only be non-null and may be empty.
        if (!AppTestSupport.waitUntil(() -> model.getGetOutletTypesModel().getoutletTypeCount() > 0
                && model.getmAddOutletModel().getIntForSqlQuery("select count(*) from TelvanoArea;") > 0
                && model.getGetCustomOutletFieldsModel().getmCustomOutletFields() != null)) {
            throw new AssertionError("outlet master data not synced");
        }
    }

    /** The tags of a tab activity's tabs, in order. */
    protected static List<String> tabTags(TabActivity parent) {
        // The shadow keeps its specs in a private field named "tabSpecs"; TabHost has no public
        // getter for all of them.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(parent.getTabHost()), "tabSpecs");
        List<String> tags = new ArrayList<>();
        for (TabHost.TabSpec spec : specs) {
            tags.add(spec.getTag());
        }
        return tags;
    }

    /** Selects a tab and starts its content as the platform does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startTab(TabActivity parent, String tag) {
        parent.getTabHost().setCurrentTabByTag(tag);
        // The content intent comes from the tab's spec and is started explicitly.
        Intent content = shadowOf(shadowOf(parent.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        T tab = (T) AppTestSupport.startTab(parent, tag, content);
        // Runs the work the tab posted while starting, so its views are filled before they are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tab;
    }

    /** Presses submit on the visit's submit tab once its totals are calculated and shown. */
    protected static void submit(TabActivity visit) {
        Activity submit = startTab(visit, "tabAdd Order");
        android.widget.TextView summary = submit.findViewById(R.id.add_visit_summary);
        // The summary text is filled asynchronously; an empty summary means the totals are not
        // ready.
        if (!AppTestSupport.waitUntil(() -> summary.getText().length() > 0)) {
            throw new AssertionError("no summary");
        }
        submit.findViewById(R.id.add_visit_submit).performClick();
    }
}
