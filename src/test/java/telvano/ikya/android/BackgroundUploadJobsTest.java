package telvano.ikya.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;
import telvano.ikya.android.data.NotVisitedDetail;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.VisitsModel;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;

/** The background upload of offline transactions and the e-mails to retailers it sends. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadJobsTest extends AppTestBase {
    /**
     * Shared accept body; package-private so DeviceServicesJobsTest answers its own upload
     * endpoint with the same reply.
     */
    static final String OK = "{\"Result\": true, \"Reason\": \"Saved\"}";
    private StandInServer server;

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
    }

    /**
     * Prefix match, so "/notvisiteddetails/" catches every endpoint under that path, and
     * "/orders/mailordertoretailer/" catches the path with its id and address appended.
     */
    private List<StandInServer.Request> requests(String pathStart) {
        return server.getRequests().stream().filter(r -> r.getPath().startsWith(pathStart))
                .collect(Collectors.toList());
    }

    /**
     * Reads the app's local database, not the server, so it shows what stays queued after a pass.
     */
    private static int count(String sql) {
        return model().getSendOfflineOrders().getIntForSqlQuery(sql);
    }

    static ApplicationModel model() {
        return app().getApplicationModel();
    }

    /** A not-visited outlet as the outlet list records it. */
    static void markNotVisited(String outletId, String comment) {
        String userId = model().getGetUserInfoModel().getUserId();
        NotVisitedDetail detail = new NotVisitedDetail();
        detail.setOutletId(outletId);
        detail.setUserId(userId);
        detail.setBeatId("3");
        detail.setBeatName("Market Road");
        detail.setNotVisitedReasonId("1");
        detail.setComment(comment);
        detail.setFordate(DateTimeUtil.getTodayFordate());
        detail.setTransactionId(BasicUtil.getInvoiceId(userId));
        model().getNotvisitedDetailModel().insert(detail);
    }

    @Test
    public void pendingTransactionsAreUploadedAndMarkedDone() throws Exception {
        // Stubs are keyed by response file; the assertions match the request path the app actually
        // posts.
        server = AppTestSupport.startServer("notvisiteddetails/add.json", OK);
        AppTestSupport.login();
        markNotVisited("101", "Shop closed");
        assertTrue(app().hasOfflineData());

        app().sendOfflineData(true, false);

        List<StandInServer.Request> sent = requests("/notvisiteddetails/add/json");
        assertEquals(1, sent.size());
        assertEquals("101", sent.get(0).getFormValue("data[Notvisiteddetail][outlet_id]"));
        assertEquals("Shop closed", sent.get(0).getFormValue("data[Notvisiteddetail][remarks]"));
        // No row left with done='0' means the accepted upload was marked done, not only sent.
        assertEquals(0, count("select count(*) from TelvanoNotvisiteddetails where done='0';"));
        assertFalse(app().hasOfflineData());
    }

    @Test
    public void aRefusedUploadStaysPendingForTheNextPass() throws Exception {
        // A well-formed refusal (Result false), as opposed to a network error.
        server = AppTestSupport.startServer("notvisiteddetails/add.json",
                "{\"Result\": false, \"Reason\": \"Outlet not on today's beat\"}");
        AppTestSupport.login();
        markNotVisited("101", "");

        app().sendOfflineData(true, false);

        assertEquals(1, requests("/notvisiteddetails/add/json").size());
        assertTrue(app().hasOfflineData());
        // A second pass must resend the refused row, which shows it was never marked done.
        app().sendOfflineData(true, false);
        assertEquals("sent again", 2, requests("/notvisiteddetails/add/json").size());
    }

    @Test
    public void aRejectionAnsweredWithAnEmptyBodyStaysAndTheLaterUploadsStillGo() throws Exception {
        // The reject endpoint answers with an empty body while the not-visited endpoint accepts.
        server = AppTestSupport.startServer("notvisiteddetails/add.json", OK, "orders/reject.json", "");
        AppTestSupport.login();
        model().getLastOrderDetailsModel().saveRejectedOrder("77", "3");
        markNotVisited("101", "Shop closed");

        app().sendOfflineData(true, false);

        assertEquals(1, requests("/orders/reject/77/1").size());
        // The rejection stays queued, yet the next assertion shows the uploads after it still run
        // in the same pass.
        assertEquals(1, count("select count(*) from TelvanoRejectedOrders;"));
        assertEquals(1, requests("/notvisiteddetails/add/json").size());
    }

    @Test
    public void anOfflineOutletsLocalLanguageNameAndAddressArriveIntact() throws Exception {
        // No stubs: only the request body is checked, not how the reply is handled.
        server = AppTestSupport.startServer();
        AppTestSupport.login();
        // an outlet added offline, with its location, as AddOutletsActivity stores it
        String outletId = model().getVisitsModel().setInvoiceData(model().getGetUserInfoModel().getUserId());
        // Devanagari text checks that the form encoding keeps non-Latin characters intact from the
        // database to the server.
        ContentValues outlet = new ContentValues();
        for (String[] column : new String[][] {{"outlet_id", outletId}, {"transaction_id", outletId}, {"area_id", "7"},
                {"latitude", "18.521"}, {"longitude", "73.857"}, {"address", "मुख्य रस्ता, पुणे"}}) {
            outlet.put(column[0], column[1]);
        }
        model().getDbHelper().insert("TelvanoAddOutlet", null, outlet);
        // The outlet name is not a column of TelvanoAddOutlet; it is a key/value row linked by
        // transaction_id, while the address comes from the outlet row itself.
        ContentValues name = new ContentValues();
        name.put("keys", "data[Outlet][name]");
        name.put("vals", "साई किराना");
        name.put("transaction_id", outletId);
        model().getDbHelper().insert("TelvanoAddOutletForm", null, name);

        app().sendOfflineData(true, false);

        // get(0) fails the test with an exception if no outlet upload was made.
        StandInServer.Request sent = requests("/outlets/add").get(0);
        assertEquals("साई किराना", sent.getFormValue("data[Outlet][name]"));
        assertEquals("मुख्य रस्ता, पुणे", sent.getFormValue("data[Outlet][address]"));
    }

    @Test
    public void offlineNothingIsSentAndTheRowWaitsForTheNetwork() throws Exception {
        server = AppTestSupport.startServer("notvisiteddetails/add.json", OK);
        AppTestSupport.login();
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, and each in turn as the active network,
        // so no connectivity check in the app finds a connection.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED);
            shadowOf(network).setNetworkInfo(type, off);
            shadowOf(network).setActiveNetworkInfo(off);
        }
        assertFalse(app().checkNetwork());
        markNotVisited("101", "Shop closed");

        app().sendOfflineData(true, false);

        // Not even the login check goes out while offline.
        assertTrue(requests("/users/isloggedin").isEmpty());
        assertTrue(requests("/notvisiteddetails/").isEmpty());
        assertTrue(app().hasOfflineData());
    }

    @Test
    public void activityFormsOfTwoVisitsToOneOutletAreEachSentOnceUnderTheirOwnTransaction() throws Exception {
        server = AppTestSupport.startServer("users/addactivityformdata.json", OK);
        AppTestSupport.login();
        String userId = model().getGetUserInfoModel().getUserId();
        // Two transactions for the same outlet 101, each with its own form id (T1 with 12, T2 with
        // 13).
        for (String[] form : new String[][] {{"T1", "12"}, {"T2", "13"}}) {
            ContentValues values = new ContentValues();
            values.put("userid", userId);
            values.put("formid", form[1]);
            values.put("outlet_id", "101");
            values.put("latitude", "12.97");
            values.put("longitude", "77.59");
            values.put("transactionid", form[0]);
            values.put("uniqueid", form[0] + form[1]);
            values.put("fordate", DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss"));
            model().getDbHelper().insert("TelvanoActivityFormMain", null, values);
        }

        app().sendOfflineData(true, false);

        List<StandInServer.Request> sent = requests("/users/addactivityformdata");
        assertEquals(2, sent.size());
        for (StandInServer.Request request : sent) {
            // Each request carries exactly its own transaction's form at index 0 and nothing at
            // index 1, so forms of one outlet are not merged across visits.
            String form = request.getFormValue("data[Activityformdata][transactionid]").equals("T1") ? "12" : "13";
            assertEquals(form, request.getFormValue("data[Activityformdata][activityformfield_id][0]"));
            assertNull(request.getFormValue("data[Activityformdata][activityformfield_id][1]"));
        }
    }

    /** Saves a visit to the outlet with the given stock or return line (sku, units), as a draft or submitted. */
    private static void saveVisit(String outletId, String sku, String units, boolean stock, boolean draft) {
        VisitsModel visits = model().getVisitsModel();
        String userId = model().getGetUserInfoModel().getUserId();
        String txnId = visits.setInvoiceData(userId);
        visits.getActiveVisitData().setOutletId(outletId);
        visits.getActiveVisitData().setInvoiceId(txnId);
        visits.getActiveVisitData().setDraft(draft);
        PPSkunit line = new PPSkunit();
        line.setId(sku);
        line.setQuantity(units);
        line.setCases("0");
        line.setUnits(units);
        line.setUnitspercase("12");
        line.setPrice("10");
        line.setReason("Damaged");
        // Both maps are cleared so that each saved visit holds only this one line, stock or
        // return.
        visits.getActiveVisitData().getStockAtOutletHashMap().clear();
        visits.getActiveVisitData().getModifiedReturnsHashmap().clear();
        (stock ? visits.getActiveVisitData().getStockAtOutletHashMap() : visits.getActiveVisitData().getModifiedReturnsHashmap()).put(sku, line);
        visits.getActiveVisitData().populateSkusForDisplay();
        visits.SaveVisit(txnId, "0", "0", false, userId, "", false);
    }

    @Test
    public void stockOfTwoVisitsIsEachSentOnceUnderItsOwnTransaction() throws Exception {
        server = AppTestSupport.startServer("stockatoutlets/add.json", OK);
        AppTestSupport.login();
        saveVisit("101", "501", "5", true, false);
        saveVisit("102", "502", "7", true, false);

        app().sendOfflineData(true, false);

        List<StandInServer.Request> sent = requests("/stockatoutlets/add");
        assertEquals(2, sent.size());
        for (StandInServer.Request request : sent) {
            // Exactly one transactionid field per request: two visits are not folded into one
            // upload.
            assertEquals(1, request.getForm().stream().filter(f -> f.getName().equals("data[transactionid]")).count());
            assertEquals(request.getFormValue("data[outlet_id]").equals("101") ? "501" : "502",
                    request.getFormValue("data[Stockatoutlet][0][skunit_id]"));
            assertNull(request.getFormValue("data[Stockatoutlet][1][skunit_id]"));
        }
    }

    @Test
    public void aDraftReturnIsNotUploadedBesideASubmittedOne() throws Exception {
        server = AppTestSupport.startServer("salemansalesreturns/add.json", OK);
        AppTestSupport.login();
        // Outlet 101 gets a draft return and 102 a submitted one.
        saveVisit("101", "501", "4", false, true);
        saveVisit("102", "502", "3", false, false);

        app().sendOfflineData(true, false);

        List<StandInServer.Request> sent = requests("/salemansalesreturns/add");
        assertEquals(1, sent.size());
        assertEquals("102", sent.get(0).getFormValue("data[Salemansalesreturn][outlet_id]"));
        // The draft stays in the table, still unsent (done=0), for a later submit.
        assertEquals(1, count("select count(*) from TelvanoDSReturns where outlet_id='101' AND draft=1 AND done=0;"));
    }

    @Test
    public void anUploadedOrderIsMailedToTheRetailer() throws Exception {
        server = AppTestSupport.startServer("orders/add.json", OK, "orders/mailordertoretailer.json", OK);
        AppTestSupport.login();
        VisitsModel visits = model().getVisitsModel();
        String userId = model().getGetUserInfoModel().getUserId();
        String txnId = visits.setInvoiceData(userId);
        visits.getActiveVisitData().setOutletId("101");
        visits.getActiveVisitData().setInvoiceId(txnId);
        visits.getActiveVisitData().populateSkusForDisplay();
        visits.SaveVisit(txnId, "0", "0", false, userId, "", false);
        // The retailer's address is queued against the transaction id of the saved order.
        visits.setEmailToRetailerList("owner@shop.example", txnId);

        app().sendOfflineData(true, false);

        assertEquals(1, requests("/orders/add").size());
        List<StandInServer.Request> mails = requests("/orders/mailordertoretailer/");
        assertEquals(1, mails.size());
        // The mail request path is the transaction id followed by the address.
        assertEquals("/orders/mailordertoretailer/" + txnId + "/owner@shop.example", mails.get(0).getPath());
        // Once mailed, the queued address is removed, so it is not mailed again.
        assertEquals(0, count("select count(*) from TelvanoEmailInvoiceToRetailer;"));
    }
}
