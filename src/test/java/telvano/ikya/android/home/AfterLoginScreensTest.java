package telvano.ikya.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.ListView;
import android.view.View;

import java.util.Base64;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SyncApiActivity;
import telvano.ikya.android.main_tab.PopDisplayActivity;
import telvano.ikya.android.util.DateTimeUtil;

/** What the login leads to before the home screen: the day's mandatory POP images (J6), the guided sync (J7). */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginScreensTest extends HomeTestBase {
    /**
     * These bytes are served as the POP image; Done stays disabled until they arrive.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void theDaysMandatoryPopIsShownAndAcknowledgedBeforeTheHomeScreen() throws Exception {
        // User info is served with userInfo("pop", 1), under which login leads to the POP screen
        // first.
        startServer("users/getuserinfo.json", userInfo("pop", 1));
        // A single image POP shown before attendance, whose url points at this same server.
        serve("pops/getpopinfo.json", "{\"Pops\": [{\"Pop\": {\"id\": \"31\", \"name\": \"Festive offer\", \"pop_type\": \"IMAGE\","
                + " \"url\": \"" + server.getBaseUrl() + "media/festive.png\", \"showbeforeattendance\": 1}}]}");
        // Paths are served from files named after them plus .json, so the image lives at
        // media/festive.png.json.
        serve("media/festive.png.json", PNG);

        Intent next = AppTestSupport.login();
        assertEquals(PopDisplayActivity.class.getName(), next.getComponent().getClassName());
        PopDisplayActivity pop = Robolectric.buildActivity(PopDisplayActivity.class, next).setup().get();
        Button done = pop.findViewById(R.id.done);
        // The button counts the POPs, so with one POP it reads 1 of 1.
        assertEquals("Done (1 of 1)", done.getText().toString());
        assertTrue("the image arrives", AppTestSupport.waitUntil(done::isEnabled));

        done.performClick();
        // Acknowledging stores today's date with done set to 1, and the next login checks that
        // row.
        assertEquals(Collections.singletonList(DateTimeUtil.getTodayFordate() + "|1"),
                rows("select fordate, done from TelvanoPopRequired"));
        Intent home = AppTestSupport.nextStarted(pop);
        assertEquals(MainTabbedActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(pop.isFinishing());

        // seen today: the next login goes straight to the home screen
        assertEquals(MainTabbedActivity.class.getName(), AppTestSupport.login().getComponent().getClassName());
    }

    @Test
    public void theSyncScreenAfterLoginRedownloadsARowThenContinuesHome() throws Exception {
        // The company info has showsyncscreenonlogin switched to 1, so the login leads to the sync
        // screen.
        startServer("companies/getinfo.json",
                AppTestSupport.data("companies/getinfo.json").replace("\"showsyncscreenonlogin\": \"0\"", "\"showsyncscreenonlogin\": \"1\""));
        Intent next = AppTestSupport.login();
        assertEquals(SyncApiActivity.class.getName(), next.getComponent().getClassName());
        // show_continue makes the Continue button visible.
        assertTrue(next.getBooleanExtra("show_continue", false));
        SyncApiActivity sync = Robolectric.buildActivity(SyncApiActivity.class, next).setup().get();
        ListView list = sync.findViewById(R.id.sync_api_list);
        assertEquals(View.VISIBLE, sync.findViewById(R.id.sync_continue).getVisibility());

        // Finds the row whose command is 6; it stays -1 if there is none, and then the click below
        // cannot reach a row.
        int outletsRow = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            if (row.getInt(row.getColumnIndex("command")) == 6) {
                outletsRow = i;
            }
        }
        int before = requests("outlets/getbeatwiseoutletsnew").size();
        // Clicking the row downloads it again, which shows as a new request and status 2 for
        // command 6 in TelvanoSyncSettings.
        list.performItemClick(null, outletsRow, outletsRow);
        assertTrue(AppTestSupport.waitUntil(() -> requests("outlets/getbeatwiseoutletsnew").size() > before
                && rows("select status from TelvanoSyncSettings where command=6").equals(Collections.singletonList("2"))));

        // Continue waits while any row still syncs
        assertTrue(AppTestSupport.waitUntil(() -> !app().getApplicationModel().getSyncApiModel().isSyncProgress()));
        sync.findViewById(R.id.sync_continue).performClick();
        Intent home = AppTestSupport.nextStarted(sync);
        assertEquals(MainTabbedActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(sync.isFinishing());
    }
}
