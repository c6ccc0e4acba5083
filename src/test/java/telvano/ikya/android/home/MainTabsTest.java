package telvano.ikya.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.main_tab.BeatWiseOutletsActivity;
import telvano.ikya.android.model.ApplicationModel;

/** The home screen's tabs: from the user's main tab sequence, sorted, or the fixed order; Back with a pending stock edit. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends HomeTestBase {

    @Test
    public void withoutASequenceTheFixedOrderStartsWithTheOutletListAndFollowsTheWorkflow() throws Exception {
        startServer();
        MainTabbedActivity home = loginToHome();
        // pop, collaterals, print, order fulfilment... are off for the test user; beat and product
        // performance are off in the user's settings
        assertEquals(Arrays.asList("outletlist", "addoutlet", "myinfo", "reports", "endofday"), tabTags(home));
        Activity outlets = openTab(home, "outletlist");
        assertTrue(outlets instanceof BeatWiseOutletsActivity);
        // A tab's activity is a child whose parent is the home screen.
        assertEquals(home, outlets.getParent());
    }

    @Test
    public void theUsersSequenceIsSortedByNumberAndGatedByTheWorkflow() throws Exception {
        // The sequence array is spliced in just before the "workflows": key, so the user info must
        // contain that key.
        String sequence = "\"Maintabsequence\": ["
                + entry("10", "reports") + "," + entry("2", "myinfo") + "," + entry("1", "outletlist") + ","
                + entry("3", "pop") + "],\n  \"workflows\":";
        startServer("users/getuserinfo.json", userInfo().replaceFirst("\"workflows\":", sequence));
        MainTabbedActivity home = loginToHome();
        // 10 after 2: numbers, not text; pop is not in this user's workflow
        assertEquals(Arrays.asList("outletlist", "myinfo", "reports"), tabTags(home));
    }

    /**
     * The sequence number is sent as text; the app orders the tabs by its numeric value.
     */
    private static String entry(String sequence, String name) {
        return "{\"Usermaintabsequence\": {\"sequence\": \"" + sequence + "\", \"user_id\": \"5\"},"
                + " \"Maintabsequence\": {\"name\": \"" + name + "\"}}";
    }

    @Test
    public void backWithAPendingStockEditAsksBeforeLeavingAndDropsTheEdit() throws Exception {
        startServer();
        MainTabbedActivity home = loginToHome();
        BeatWiseOutletsActivity outlets = openTab(home, "outletlist");
        ApplicationModel model = app().getApplicationModel();
        // Kept to check, by identity, whether Back raised a new dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        outlets.onBackPressed();
        // Runs any work Back posted before checking.
        ShadowLooper.idleMainLooper();
        // nothing pending: the platform's Back, no question
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // as StockAtWarehouseCategory leaves it while closing stock is being entered
        model.getGetStockAtWareHouseModel().setEdit(true);

        outlets.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, ask);
        assertEquals("This will clear your input.\nDo you want to proceed?", shadowOf(ask).getMessage().toString());
        // Cancel keeps both the home screen and the pending edit.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(home.isFinishing());
        assertTrue(model.getGetStockAtWareHouseModel().isEdit());

        outlets.onBackPressed();
        // Proceeding drops the edit and finishes the home screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(model.getGetStockAtWareHouseModel().isEdit());
        assertTrue(home.isFinishing());
    }
}
