package telvano.ikya.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SyncApiActivity;
import telvano.ikya.android.sync.ChangePassword;
import telvano.ikya.android.sync.SyncApis;
import telvano.ikya.android.view.custom.CustomSyncListModel;

/** The home screen's menu: re-download one master-data set (J8) and change the password (J9). */
@RunWith(RobolectricTestRunner.class)
public class SyncMenuTest extends HomeTestBase {

    private SyncApis openSyncApis(MainTabbedActivity home) {
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_sync_apis));
        Intent intent = started(home);
        assertEquals(SyncApis.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SyncApis.class, intent).setup().get();
    }

    /** Taps the row with the given label, as the list shows it, and returns the row's status line. */
    private static TextView tapRow(SyncApis screen, String label) {
        ListView list = screen.findViewById(R.id.my_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(((CustomSyncListModel) adapter.getItem(i)).getName())) {
                View row = adapter.getView(i, null, list);
                list.performItemClick(row, i, i);
                return (TextView) row.getTag(R.id.sublabel);
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void theOutletsRowDownloadsTodaysBeatAndItsOutletsAgain() throws Exception {
        startServer();
        SyncApis screen = openSyncApis(loginToHome());
        // the server's outlet list changed since the login: Laxmi Traders renamed
        serve("outlets/getbeatwiseoutletsnew.json",
                AppTestSupport.data("outlets/getbeatwiseoutletsnew.json").replace("New Laxmi Traders", "Laxmi Traders and Sons"));
        int before = requests("outlets/getbeatwiseoutletsnew").size();

        TextView status = tapRow(screen, CustomSyncListModel.OUTLETS);

        assertTrue(status.getText().toString(), AppTestSupport.waitUntil(
                () -> "Beatwise Outlets stored locally".equals(status.getText().toString())));
        assertEquals(before + 1, requests("outlets/getbeatwiseoutletsnew").size());
        assertEquals(Arrays.asList("Laxmi Traders and Sons", "Shree Ganesh Stores"),
                rows("select name from TelvanoBeatWiseOutlets order by name"));
    }

    @Test
    public void anOutletsRowTheServerAnswersWithoutABeatSaysSo() throws Exception {
        startServer();
        SyncApis screen = openSyncApis(loginToHome());
        String noBeat = "{\"Result\": false, \"Reason\": \"No beat assigned\"}";
        serve("outlets/getbeatfortoday.json", noBeat);
        serve("outlets/getbeatwiseoutletsnew.json", noBeat);

        TextView status = tapRow(screen, CustomSyncListModel.OUTLETS);

        assertTrue(status.getText().toString(), AppTestSupport.waitUntil(() -> status.getText().toString()
                .equals("No outlets and beats listed as beats are not set for this user")));
        assertEquals(Collections.emptyList(), rows("select name from TelvanoBeatWiseOutlets"));
    }

    @Test
    public void theProductsRowStoresALargeCatalogueInHindiWhole() throws Exception {
        startServer();
        SyncApis screen = openSyncApis(loginToHome());
        // some megabytes of products named in Hindi, which the app reads from the server in many pieces
        String name = "सनराइज़ प्रीमियम असम चाय पत्ती %1$d ग्राम";
        String skunit = ", {\"Skunit\": {\"id\": \"%1$d\", \"name\": \"" + name + "\", \"mrp\": \"120\", \"vat\": \"5\","
                + " \"price\": \"110\", \"fordevice\": \"1\", \"company_id\": \"1\", \"unitspercase\": \"12\", \"unitcase\": \"पेटी\","
                + " \"skucode\": \"ST%1$d\", \"brand_name\": \"सनराइज़\", \"variant_name\": \"असम चाय\", \"packaging_name\": \"पाउच\","
                + " \"size\": \"%1$d\", \"unit\": \"ग्राम\"}}";
        StringBuilder catalogue = new StringBuilder(AppTestSupport.data("skunits/getareawisecategoriesproducts.json"));
        StringBuilder products = new StringBuilder();
        List<String> expected = new ArrayList<>();
        for (int id = 10000; id < 14000; id++) {
            products.append(String.format(skunit, id));
            expected.add(String.format(name, id) + "|पेटी|सनराइज़|असम चाय|पाउच|ग्राम");
        }
        serve("skunits/getareawisecategoriesproducts.json", catalogue.insert(catalogue.lastIndexOf("]"), products).toString());

        tapRow(screen, CustomSyncListModel.PRODUCTINFO);

        String stored = "select name, unitcase, brand_name, variant_name, packaging_name, unit from TelvanoSkunits where length(id) = 5 order by _id";
        assertTrue(AppTestSupport.waitUntil(() -> rows(stored).size() == expected.size()));
        assertEquals(expected, rows(stored));
    }

    @Test
    public void syncAllOnTheSyncScreenAfterLoginRunsEveryRowToItsEnd() throws Exception {
        startServer("companies/getinfo.json",
                AppTestSupport.data("companies/getinfo.json").replace("\"showsyncscreenonlogin\": \"0\"", "\"showsyncscreenonlogin\": \"1\""),
                // a discount category, so that its row has something to download
                "outlets/getbeatwiseoutletsnew.json", AppTestSupport.data("outlets/getbeatwiseoutletsnew.json")
                        .replace("\"newoutletdiscountcategory_id\": \"0\"", "\"newoutletdiscountcategory_id\": \"4\""),
                "discount_categories/getdiscountcategorydetail.json", "{\"Result\": true, \"Data\": []}");
        Intent next = AppTestSupport.login();
        assertEquals(SyncApiActivity.class.getName(), next.getComponent().getClassName());
        SyncApiActivity sync = Robolectric.buildActivity(SyncApiActivity.class, next).setup().get();
        int userInfos = requests("users/getuserinfo").size();

        sync.findViewById(R.id.sync_all_button).performClick();

        String statuses = "select name, status from TelvanoSyncSettings where position>=0 order by position";
        // the screen looks at its rows again each second
        boolean done = AppTestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return rows(statuses).stream().allMatch(r -> r.endsWith("|2"));
        });
        assertTrue(rows(statuses).toString(), done);
        assertEquals(userInfos + 1, requests("users/getuserinfo").size());
    }

    private ChangePassword openChangePassword() throws Exception {
        SyncApis screen = openSyncApis(loginToHome());
        tapRow(screen, "Change Password");
        Intent intent = AppTestSupport.nextStarted(screen);
        assertEquals(ChangePassword.class.getName(), intent.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        return Robolectric.buildActivity(ChangePassword.class, intent).setup().get();
    }

    private static void submit(ChangePassword screen, String current, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(current);
        ((EditText) screen.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.confim_password)).setText(again);
        screen.findViewById(R.id.submit_change_pwd).performClick();
    }

    private static String password() {
        return app().getApplicationModel().getPdaLoginModel().getPassword();
    }

    private static String lastAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aChangedPasswordIsSentAndStoredForTheNextLogin() throws Exception {
        startServer("users/changepwd.json", "{\"Result\": true, \"Reason\": \"Password changed successfully.\"}");
        ChangePassword screen = openChangePassword();

        submit(screen, AppTestSupport.PASSWORD, "route66", "route66");

        assertTrue(AppTestSupport.waitUntil(() -> password().equals("route66")));
        StandInServer.Request sent = requests("users/changepwd").get(0);
        assertEquals("POST", sent.getMethod());
        assertTrue(sent.getPath(), sent.getPath().endsWith("users/changepwd/5"));
        assertEquals(AppTestSupport.PASSWORD, sent.getFormValue("data[User][password]"));
        assertEquals("route66", sent.getFormValue("data[User][newpassword]"));
        assertEquals("Password changed successfully.", lastAlert());
    }

    @Test
    public void aWrongCurrentPasswordOrAMismatchIsRefusedWithoutARequest() throws Exception {
        startServer();
        ChangePassword screen = openChangePassword();

        submit(screen, "", "route66", "route66");
        assertEquals("Please enter your current password", lastAlert());
        submit(screen, "guess", "route66", "route66");
        assertEquals("The current Password you gave is incorrect", lastAlert());
        submit(screen, AppTestSupport.PASSWORD, "route66", "route67");
        assertEquals("Passwords do not match", lastAlert());

        assertEquals(Collections.emptyList(), requests("users/changepwd"));
        assertEquals(AppTestSupport.PASSWORD, password());
    }

    @Test
    public void aPasswordTheServerRefusesShowsItsReasonAndKeepsTheOldOne() throws Exception {
        startServer("users/changepwd.json", "{\"Result\": false, \"Reason\": \"Password must have 8 characters.\"}");
        ChangePassword screen = openChangePassword();

        submit(screen, AppTestSupport.PASSWORD, "r66", "r66");

        assertTrue(AppTestSupport.waitUntil(() -> "Password must have 8 characters.".equals(lastAlert())));
        assertEquals(AppTestSupport.PASSWORD, password());
    }
}
