package telvano.ikya.android.visit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.LoginActivity;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.sync.SyncApis;
import telvano.ikya.android.view.custom.CustomSyncListModel;

/**
 * What the visit tests share: the user's workflow and company settings as the server sends them,
 * the way into an outlet from the beat list, tab contents hosted as the platform hosts them, the
 * GPS fix at submit and the stored rows.
 */
@Config(qualifiers = "h1000dp") // room for the product list beside the app's own keyboard
public abstract class VisitTestBase extends AppTestBase {
    /**
     * Set by loginHome. It is null if a test fails before logging in, which is why stopServer
     * checks it.
     */
    protected StandInServer server;
    protected ActivityController<SalesTabbedActivity> visitController;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The user info answer with attendance off and the given workflow flags, e.g. "sale", "1". */
    protected static String userInfo(String... flagValue) throws Exception {
        // The starting point is the workflow answer with attendance 0. Flags given by a test are
        // applied on top of it.
        String json = AppTestSupport.workflow("attendance", 0);
        // Arguments are read as pairs, and an unpaired last argument is ignored. replaceFirst
        // changes only the first numeric value of a flag. A flag missing from the JSON is skipped
        // without notice.
        for (int i = 0; i + 1 < flagValue.length; i += 2) {
            json = json.replaceFirst("\"" + flagValue[i] + "\": \\d+", "\"" + flagValue[i] + "\": " + flagValue[i + 1]);
        }
        return json;
    }

    /** The company info answer with the given settings, e.g. "showdraftoption", "1". */
    protected static String company(String... settingValue) throws Exception {
        String json = AppTestSupport.data("companies/getinfo.json");
        for (int i = 0; i + 1 < settingValue.length; i += 2) {
            // Company settings are quoted strings, so the whole quoted value is replaced. Only the
            // first occurrence of each setting changes.
            json = json.replaceFirst("\"" + settingValue[i] + "\": \"[^\"]*\"", "\"" + settingValue[i] + "\": \"" + settingValue[i + 1] + "\"");
        }
        return json;
    }

    /** Logs in against the stand-in (answers overlaid by pathAndJson) and reaches the home tabs. */
    protected MainTabbedActivity loginHome(String... pathAndJson) throws Exception {
        server = AppTestSupport.startServer(pathAndJson);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.submitLogin(login, AppTestSupport.USER, AppTestSupport.PASSWORD);
        // The first login of a run also loads and instruments the app's classes: longer bound.
        Intent next = null;
        // nextStarted can return null while the login is still running, so it gets up to four
        // tries.
        for (int i = 0; i < 4 && next == null; i++) {
            next = AppTestSupport.nextStarted(login);
        }
        assertNotNull("login reached no screen: " + AppTestSupport.latestToast(), next);
        // The home tabs are built from the intent the login started, so they see the same extras.
        return Robolectric.buildActivity(MainTabbedActivity.class, next).setup().get();
    }

    /**
     * Logs in and taps the first outlet of today's beat; the first tap starts the product
     * download, the second opens the visit once the products are there.
     */
    protected SalesTabbedActivity enterOutlet(String... pathAndJson) throws Exception {
        MainTabbedActivity main = loginHome(pathAndJson);
        // This hook runs before the outlet list is opened, so a test can sync or change settings
        // first.
        beforeVisit(main);
        Activity outlets = openOutletList(main);
        ListView list = outlets.findViewById(R.id.temp_list);
        shadowOf(list).performItemClick(0);
        AppTestSupport.waitUntil(() -> app().getApplicationModel().getProductInfoApiModel().getProductInfo() != null);
        shadowOf(list).performItemClick(0);
        Intent visit = AppTestSupport.nextStarted(outlets);
        assertNotNull("no visit opened: " + AppTestSupport.latestToast(), visit);
        // The controller is kept so a test can drive the visit's lifecycle further.
        visitController = Robolectric.buildActivity(SalesTabbedActivity.class, visit).setup();
        return visitController.get();
    }

    /** The home screen's first tab, today's beat, once its outlets are listed. */
    protected static Activity openOutletList(MainTabbedActivity main) {
        Activity outlets = tab(main, "outletlist");
        ListView list = outlets.findViewById(R.id.temp_list);
        // The adapter is filled asynchronously. Without this wait the tap at position 0 could find
        // no row.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return outlets;
    }

    /** What the user does on the home screen before opening the outlet; nothing by default. */
    protected void beforeVisit(MainTabbedActivity main) throws Exception {
    }

    /** Opens the sync screen from the home menu and taps the row of the given sync command. */
    protected static void syncFromHomeMenu(MainTabbedActivity main, int command) {
        shadowOf(main).clickMenuItem(R.id.menu_sync_apis);
        SyncApis sync = Robolectric.buildActivity(SyncApis.class, AppTestSupport.nextStarted(main)).setup().get();
        ListView rows = sync.findViewById(R.id.my_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((CustomSyncListModel) rows.getAdapter().getItem(i)).getCommand() == command) {
                // setSelection brings the row on screen, and idle lays it out. Only visible rows
                // are children, so the child index is offset by the first visible position.
                rows.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, i);
            }
        }
    }

    /**
     * Shows a tab's content as the platform's TabHost does: started in the host's
     * LocalActivityManager with the host as its parent, its window inside the host's tab content.
     */
    protected static Activity tab(TabActivity host, String tag) {
        Intent content = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        Activity child = AppTestSupport.startTab(host, tag, content);
        // Running the main looper lets the tab's content finish its startup work before it is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        return child;
    }

    /** The edit boxes under a view, in layout order. */
    protected static List<EditText> edits(View view) {
        List<EditText> out = new ArrayList<>();
        // The walk is depth-first, so the list follows layout order.
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(edits(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Types cases and units into the given row of the product list. */
    protected static void enterQuantity(Activity products, int row, String cases, String units) {
        ListView list = products.findViewById(R.id.product_list);
        // This assumes the row's first edit box is cases and its second is units. A row with fewer
        // than two boxes throws.
        List<EditText> boxes = edits(list.getChildAt(row));
        boxes.get(0).setText(cases);
        boxes.get(1).setText(units);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GPS on, as the submit asks for it. */
    protected static void gpsOn() {
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The visit's submit tab, once its totals are calculated and shown. */
    protected static Activity shown(Activity addVisit) {
        assertTrue(AppTestSupport.waitUntil(() -> summary(addVisit).length() > 0));
        return addVisit;
    }

    /** Presses the submit button of the visit's submit tab and gives the GPS fix it waits for. */
    protected static void submitWithFix(Activity addVisit) {
        shown(addVisit);
        gpsOn();
        // GPS is turned on before the press, and the fix is given after it, because the submit
        // waits for a fix.
        addVisit.findViewById(R.id.add_visit_submit).performClick();
        AppTestSupport.giveFix(18.5204, 73.8567);
    }

    /** The totals the visit's submit tab shows. */
    protected static String summary(Activity addVisit) {
        return ((TextView) addVisit.findViewById(R.id.add_visit_summary)).getText().toString();
    }

    /** A scheme of the outlet's area (7) at the Pune depot (3): buy 10 units of tea (501), save 15. */
    protected static final String SCHEMES = "{\"Result\": \"true\", \"Scheme\": [{\"holderid\": \"3\", \"holdertype\": \"warehouse\","
            + " \"area_id\": [7], \"Schemes\": [{\"scheme_id\": \"41\", \"name\": \"Tea 10\", \"forquantity\": \"10\","
            + " \"saverupee\": \"15\", \"maxsavecash\": \"0\", \"enddatetime\": \"2099-12-31 23:59:59\", \"unitcasecalculation\": \"0\","
            + " \"for_skunit_id\": [\"501\"], \"free_skus\": []}]}]}";

    /** Syncs the schemes (SCHEMES, for a company with applyscheme 1 and disschoption 2) from the home menu's sync screen. */
    protected static void schemesSynced(MainTabbedActivity main) {
        // The schemes row is picked by its sync command number, 10.
        syncFromHomeMenu(main, 10);
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getGetSchemesApiModel().isSynced()));
    }

    /** The rows of a query on the app's database, each column by name. */
    protected static List<Map<String, String>> rows(String sql, String... args) {
        List<Map<String, String>> out = new ArrayList<>();
        // args fill the "?" placeholders in order.
        Cursor c = app().getApplicationModel().getDbHelper().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Blob columns are reported as "<blob>" instead of read as text. SQL NULL
                    // comes back as a Java null.
                    row.put(c.getColumnName(i), c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : c.getString(i));
                }
                out.add(row);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            c.close();
        }
        return out;
    }

    /** The recorded request whose path ends with the given path, or null. */
    protected StandInServer.Request request(String method, String path) {
        // This returns the first match in recording order. endsWith lets the path ignore whatever
        // prefix the request path has.
        for (StandInServer.Request r : server.getRequests()) {
            if (r.getMethod().equals(method) && r.getPath().endsWith(path)) {
                return r;
            }
        }
        return null;
    }

    /** How many times the given path was posted. */
    protected long posts(String path) {
        // This counts repeated posts, where request returns only the first.
        return server.getRequests().stream().filter(r -> r.getMethod().equals("POST") && r.getPath().endsWith(path)).count();
    }

}
