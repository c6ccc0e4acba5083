package telvano.ikya.android.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.bids.BidDetailActivity;

/** Bids (jobs 48, 49): bidding on an open bid, and the bid history with the awarded amount. */
@RunWith(RobolectricTestRunner.class)
public class BidJobsTest extends OfficeTestBase {

    private MainTabbedActivity login() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", flags("attendance", 0, "vendorbid", 1));
        return home();
    }

    /** The detail of the first bid of a bids tab. */
    private BidDetailActivity firstBid(Activity bids) {
        ListView list = bids.findViewById(R.id.bids);
        rows(list);
        shadowOf(list).performItemClick(0);
        return next(bids, BidDetailActivity.class);
    }

    @Test
    public void anOpenBidTakesARateAboveNothingAndIsSubmitted() throws Exception {
        Activity open = tab(login(), "bids");
        String row = texts(rows(open.findViewById(R.id.bids)).get(0));
        assertTrue(row, row.contains("[Bid Id: ERP-41] Valid upto: 10/03/2099 18:00 [Pune-Nashik]"));
        BidDetailActivity detail = firstBid(open);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Bid Id : ERP-41][Bid Start date: 01/03/2024 09:00][Bid Valid upto: 10/03/2099 18:00]"
                + "[Departure date: 12/03/2099][Despatch number: DSP-41]"));
        assertFalse(detail.findViewById(1).isEnabled());

        detail.findViewById(R.id.submit).performClick();
        assertEquals("Please enter value. Cannot be empty", alertMessage());
        assertEquals(0, count("bids/apiSaveBid"));

        ((EditText) detail.findViewById(2)).setText("4500");
        detail.findViewById(R.id.submit).performClick();
        StandInServer.Request sent = request("bids/apiSaveBid");
        assertEquals("41", sent.getFormValue("data[Bid][id]"));
        assertEquals("2", sent.getFormValue("data[Bid][bidstate_id]"));
        assertEquals("412", sent.getFormValue("data[Biddetail][1][id]"));
        assertEquals("4500.00", sent.getFormValue("data[Biddetail][1][fieldvalue]"));
        assertEquals("Pune-Nashik", sent.getFormValue("data[Biddetail][0][fieldvalue]"));
        assertTrue(AppTestSupport.waitUntil(detail::isFinishing));
        assertEquals("Bid submitted", AppTestSupport.latestToast());
        assertEquals("2", app().getApplicationModel().getVisitsModel().getActiveVisitData()
                .getSelectedBid().getBid().getBidstate_id());
    }

    @Test
    public void aBidTheServerRejectsStaysOpenToSubmitAgain() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", flags("attendance", 0, "vendorbid", 1),
                "bids/apiSaveBid.json", "{\"Result\": false, \"Reason\": \"Bid closed\"}");
        BidDetailActivity detail = firstBid(tab(home(), "bids"));
        ((EditText) detail.findViewById(2)).setText("4500");
        detail.findViewById(R.id.submit).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> "Submit failed".equals(AppTestSupport.latestToast())));
        assertFalse(detail.isFinishing());
        assertEquals("1", app().getApplicationModel().getVisitsModel().getActiveVisitData()
                .getSelectedBid().getBid().getBidstate_id());
    }

    @Test
    public void aBidThatCannotReachTheServerEndsTheWait() throws Exception {
        BidDetailActivity detail = firstBid(tab(login(), "bids"));
        ((EditText) detail.findViewById(2)).setText("4500");
        server.stop();
        detail.findViewById(R.id.submit).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> "Submit failed".equals(AppTestSupport.latestToast())));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void anUnreadableBidsAnswerEndsTheWaitWithNoList() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", flags("attendance", 0, "vendorbid", 1),
                "bids/apiGetMyBids/1.json", "Service unavailable");
        Activity open = tab(home(), "bids");
        assertTrue(AppTestSupport.waitUntil(() -> !latestDialog().isShowing()));
        assertEquals(null, ((ListView) open.findViewById(R.id.bids)).getAdapter());
    }

    @Test
    public void bidHistoryShowsTheAwardedAmountReadOnly() throws Exception {
        Activity history = tab(login(), "bidhistory");
        assertEquals(1, rows(history.findViewById(R.id.bids)).size());
        BidDetailActivity detail = firstBid(history);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Bid Award amount (in Rs): 4200]"));
        assertTrue(shown, shown.contains("[Remarks: Lowest on time]"));
        assertTrue(shown, shown.contains("[Rate per trip: 4300.00]"));
        assertEquals(View.GONE, detail.findViewById(R.id.submit).getVisibility());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.getPath().endsWith("bids/apiGetMyBids/2,3,4,5")));
    }
}
