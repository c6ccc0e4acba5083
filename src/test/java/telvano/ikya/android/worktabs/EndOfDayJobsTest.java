package telvano.ikya.android.worktabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;

/** J37 send the end-of-day report; J38 upload the pending offline data now. */
@RunWith(RobolectricTestRunner.class)
public class EndOfDayJobsTest extends AppTestBase {
    private StandInServer server;

    /**
     * Every test starts the server through endOfDay, so it is set by the time this runs.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    private MainTabbedActivity main;

    /**
     * Arguments are path and answer pairs. The user info pair comes first, with attendance off and
     * order fulfilment on, and the test's own pairs follow it.
     */
    private Activity endOfDay(String... overlays) throws Exception {
        String[] all = new String[overlays.length + 2];
        all[0] = "users/getuserinfo.json";
        all[1] = WorkTabs.userInfo("attendance=0", "orderfulfil=1");
        System.arraycopy(overlays, 0, all, 2, overlays.length);
        server = AppTestSupport.startServer(all);
        main = WorkTabs.main();
        return WorkTabs.tab(main, "endofday");
    }

    /**
     * Returns null until a dialog has been shown, so await can poll this until an answer arrives.
     */
    private static String alert() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theReportGoesWithTheCommentAndTheSuccessIsShown() throws Exception {
        Activity eod = endOfDay();
        ((EditText) eod.findViewById(R.id.addComments)).setText("Market closed early");
        eod.findViewById(R.id.send_endofdayrep_button).performClick();
        WorkTabs.await("report answer", () -> alert() != null);

        StandInServer.Request sent = WorkTabs.requests(server, "endofdayreports/endofday").get(0);
        assertEquals("POST", sent.getMethod());
        assertEquals("Market closed early", sent.getFormValue("data[Endofdayreport][comment]"));
        assertEquals("Your report has been sent successfully", alert());
    }

    @Test
    public void theServersRefusalReasonIsShown() throws Exception {
        Activity eod = endOfDay("endofdayreports/endofday.json",
                "{\"Result\": false, \"Reason\": \"Report already sent for today.\"}");
        eod.findViewById(R.id.send_endofdayrep_button).performClick();
        WorkTabs.await("report answer", () -> alert() != null);
        assertEquals("Report already sent for today.", alert());
    }

    @Test
    public void uploadNowSendsARejectedOrderAndClearsIt() throws Exception {
        Activity eod = endOfDay();
        // an order rejected in the fulfilment tab waits offline
        Activity orders = WorkTabs.tab(main, "orderfulfil");
        android.widget.ListView list = (android.widget.ListView) orders.findViewById(R.id.order_fullfillment_list);
        WorkTabs.await("orders listed", () -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.checkBox_fulfill).performClick();
        orders.findViewById(R.id.reject_multiple).performClick();
        // Switching back to the tab yields the end-of-day screen to press upload on.
        eod = WorkTabs.tab(main, "endofday");

        eod.findViewById(R.id.uploadofflinedata).performClick();
        WorkTabs.await("rejection sent", () -> WorkTabs.rows("select * from TelvanoRejectedOrders").isEmpty());
        // the whole upload ends before the test does (its background task would hold later ones)
        WorkTabs.await("upload end", () -> !app().isSyncInProgress());

        StandInServer.Request sent = WorkTabs.requests(server, "orders/reject/").get(0);
        assertEquals("/orders/reject/7001/1", sent.getPath());
        // A rejection made from the list carries no reason, so the reason form value is empty and
        // the path ends in the order id 7001 and 1.
        assertEquals("", sent.getFormValue("data[Rejectedorder][reason_id]"));
        // The upload also checks the login with the server.
        assertTrue(WorkTabs.requests(server, "users/isloggedin").size() > 0);
    }

    @Test
    public void theTransactionsPageDeletesOnlyOldSyncedData() throws Exception {
        endOfDay();
        // two orders already sent (done=1): one yesterday, one today
        for (String day : new String[] {"ORD-OLD|" + day(-1), "ORD-NEW|" + day(0)}) {
            android.content.ContentValues order = new android.content.ContentValues();
            order.put("txnid", day.split("\\|")[0]);
            order.put("fordates", day.split("\\|")[1] + " 10:00:00");
            order.put("done", 1);
            order.put("draft", "0");
            WorkTabs.model().getDbHelper().insert("TelvanoNewOrdersBasic", null, order);
        }
        Activity myInfo = WorkTabs.tab(main, "myinfo");
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) myInfo.findViewById(R.id.myinfoViewPager);
        android.view.View clear = null;
        // Pages are visited in turn until the clear button is found. If no page has it, clear
        // stays null and the click below throws.
        for (int page = 0; clear == null && page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page);
            // Lets the newly selected page lay out before its views are searched.
            WorkTabs.settle(100);
            clear = WorkTabs.find(pages, v -> v.getId() == R.id.clear_previous_data);
        }
        clear.performClick();
        // The clear asks for confirmation; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        WorkTabs.settle(100);
        // Only the done order dated yesterday is deleted; today's is kept.
        assertEquals("[ORD-NEW]", WorkTabs.rows("select txnid from TelvanoNewOrdersBasic").toString());
    }

    /**
     * Uses the default time zone and the same yyyy-MM-dd pattern the rows are stored with. For
     * example, -1 gives yesterday and 0 gives today.
     */
    private static String day(int offset) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, offset);
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(c.getTime());
    }
}
