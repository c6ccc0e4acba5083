package telvano.ikya.android.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.sales_tab.AndroidCamera;

/** The other tabs of a visit: sales return, payment collection and visit photos. */
@RunWith(RobolectricTestRunner.class)
public class VisitTabsJobsTest extends VisitTestBase {

    /**
     * Tests that expect a tap to start the camera declare the camera feature first.
     */
    private static void cameraPresent() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @Test
    public void aSalesReturnIsStoredWithTheVisitAndUploaded() throws Exception {
        // The workflow flag salereturn "1" shows the Return tab.
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("salereturn", "1"));
        Activity returns = tab(visit, "tabReturn");
        // Row 0 of the return list gets 0 cases and 4 units, and 4 is the quantity stored.
        enterQuantity(returns, 0, "0", "4");
        submitWithFix(tab(visit, "tabAdd Order"));
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        List<Map<String, String>> stored = rows("select * from TelvanoDSReturns");
        assertEquals(1, stored.size());
        assertEquals("501", stored.get(0).get("skunit_id"));
        assertEquals("4", stored.get(0).get("quantity"));
        assertEquals("Damaged", stored.get(0).get("return_reason_name"));
        app().sendOfflineData(true, false);
        assertNotNull(server.getRequests().toString(), request("POST", "salemansalesreturns/add"));
        // After the upload, the return row's done changes to 1.
        assertEquals("1", rows("select done from TelvanoDSReturns").get(0).get("done"));
    }

    @Test
    public void theCompetitorStockListsTheCompetitorsProducts() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("stockatoutlet", "1"),
                "companies/getinfo.json", company("compstk", "1"), "competitorskunits/getcompetitorskunits.json",
                "{\"Result\": true, \"Reason\": \"\", \"Competitorskunits\": [{\"Competitorskunit\": {\"id\": \"901\","
                        + " \"name\": \"Rival Tea 250g\"}}, {\"Competitorskunit\": {\"id\": \"902\", \"name\": \"Rival Coffee 100g\"}}]}");
        // The competitor products are fetched and awaited here, so the stock tab has them when it
        // is shown.
        app().getApplicationModel().getGetCompetitorSkunitsModel().doHttp();
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getGetCompetitorSkunitsModel().getCompetitorSkunits() != null));
        Activity stock = tab(visit, "tabStock");
        ((Spinner) stock.findViewById(R.id.stockType)).setSelection(1);
        // Running the main looper applies the spinner's selection, so the list is rebuilt before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ListView list = stock.findViewById(R.id.product_list);
        // getChildCount counts only laid-out rows. The h1000dp screen keeps every row laid out.
        assertEquals(2, list.getChildCount());
        assertEquals("Rival Tea 250g", ((TextView) list.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("Rival Coffee 100g", ((TextView) list.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void withoutCategoriesStockAtOutletListsTheOwnProductsAgainAfterTheCompetitorStock() throws Exception {
        // This empties the Categories array of the usual product answer. (?s) lets .*? span lines,
        // and the lazy match stops at the first "\n ],".
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("stockatoutlet", "1"),
                "companies/getinfo.json", company("compstk", "1"), "competitorskunits/getcompetitorskunits.json",
                "{\"Result\": true, \"Reason\": \"\", \"Competitorskunits\": [{\"Competitorskunit\": {\"id\": \"901\", \"name\": \"Rival Tea 250g\"}}]}",
                "skunits/getareawisecategoriesproducts.json", AppTestSupport.data("skunits/getareawisecategoriesproducts.json")
                        .replaceFirst("(?s)\"Categories\": \\[.*?\n \\],", "\"Categories\": [],"));
        app().getApplicationModel().getGetCompetitorSkunitsModel().doHttp();
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getGetCompetitorSkunitsModel().getCompetitorSkunits() != null));
        Activity stock = tab(visit, "tabStock");
        Spinner stockType = stock.findViewById(R.id.stockType);
        // Switch to competitor stock and back. The own products must be listed again, and the list
        // must be visible.
        stockType.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        stockType.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ListView list = stock.findViewById(R.id.product_list);
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("Sunrise Tea 250g", ((TextView) list.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("Sunrise Coffee 100g", ((TextView) list.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void aCashCollectionIsStoredAtOnceAndUploaded() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo());
        Activity collection = tab(visit, "tabCollection");
        ((Spinner) collection.findViewById(R.id.collectionPaymentSpinner)).setSelection(1);
        ((EditText) collection.findViewById(R.id.collectionAmountPay)).setText("500");
        // Payment mode 1 is stored as "cash".
        collection.findViewById(R.id.makePayment).performClick();

        // the outlet's collection history from the server (done) is kept in the same table
        List<Map<String, String>> stored = rows("select * from TelvanoCollections where done=0");
        assertEquals(1, stored.size());
        Map<String, String> payment = stored.get(0);
        assertEquals("101", payment.get("outlet_id"));
        assertEquals("cash", payment.get("mode"));
        // The amount is stored as a decimal string, so "500" becomes "500.0".
        assertEquals("500.0", payment.get("amount"));
        app().sendOfflineData(true, false);
        StandInServer.Request sent = request("POST", "payments/collection");
        assertNotNull(server.getRequests().toString(), sent);
    }

    @Test
    public void aChequeCollectionWithoutItsPhotoIsRefusedAndThePhotoOpensTheCamera() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo());
        Activity collection = tab(visit, "tabCollection");
        ((Spinner) collection.findViewById(R.id.collectionPaymentSpinner)).setSelection(2);
        // The cheque mode must be applied before its bank and cheque number boxes are filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) collection.findViewById(R.id.collectionAmountPay)).setText("800");
        ((EditText) collection.findViewById(R.id.collectionBankName)).setText("State Bank");
        ((EditText) collection.findViewById(R.id.collectionChequeNumber)).setText("004512");
        collection.findViewById(R.id.makePayment).performClick();

        // A cheque without its photo is refused with a toast, and no row is stored.
        assertEquals("Please Take Check Image", AppTestSupport.latestToast());
        assertTrue(rows("select * from TelvanoCollections where done=0").isEmpty());

        cameraPresent();
        collection.findViewById(R.id.check_image).performClick();
        Intent camera = AppTestSupport.nextStarted(visit);
        assertEquals(AndroidCamera.class.getName(), camera.getComponent().getClassName());
        // The save_value "7" is the request code that the cheque photo's result comes back under.
        assertEquals("7", camera.getStringExtra("save_value"));
    }

    @Test
    public void aChequeLeavesTheOutletBalanceAndItsPhotoStaysOffTheNextCashCollection() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo());
        Activity collection = tab(visit, "tabCollection");
        Spinner mode = collection.findViewById(R.id.collectionPaymentSpinner);
        // the outlet's balance from its detail, 1250
        assertTrue(AppTestSupport.waitUntil(() -> "1250".equals(balance())));
        mode.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) collection.findViewById(R.id.collectionAmountPay)).setText("800");
        ((EditText) collection.findViewById(R.id.collectionBankName)).setText("State Bank");
        ((EditText) collection.findViewById(R.id.collectionChequeNumber)).setText("004512");
        cameraPresent();
        collection.findViewById(R.id.check_image).performClick();
        Intent camera = AppTestSupport.nextStarted(visit);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 bitmap compressed to JPEG gives real image bytes for the "data" extra.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // The result is delivered with request code 7, matching the cheque camera's save_value.
        shadowOf(collection).receiveResult(camera, 7, new Intent().putExtra("data", jpeg.toByteArray()));
        collection.findViewById(R.id.makePayment).performClick();
        // Running the main looper lets the balance update before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // a cheque is not taken off the outlet's balance
        assertEquals("1250.00", balance());

        mode.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) collection.findViewById(R.id.collectionAmountPay)).setText("500");
        collection.findViewById(R.id.makePayment).performClick();
        // Ordering by _id gives insertion order: the cheque first, then the cash.
        List<Map<String, String>> stored = rows("select mode, checkPic from TelvanoCollections where done=0 order by _id");
        assertEquals(2, stored.size());
        assertEquals("check", stored.get(0).get("mode"));
        assertEquals("<blob>", stored.get(0).get("checkPic"));
        assertEquals("cash", stored.get(1).get("mode"));
        // The cheque's photo must not carry over to the cash collection that follows it.
        assertNull(stored.get(1).get("checkPic"));
        // Only the cash is taken off: 1250 - 500 = 750, shown with two decimals.
        assertEquals("750.00", balance());
    }

    private static String balance() {
        return app().getApplicationModel().getBeatWiseOutletModel().getOutletBalance("101");
    }

    @Test
    public void aVisitPhotoTakenByTheCameraGoesWithTheOrder() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("activitypicture", "1"));
        enterQuantity(tab(visit, "tabOrder"), 0, "1", "0");
        Activity pictures = tab(visit, "tabPicture");
        cameraPresent();
        ListView slots = pictures.findViewById(R.id.piclist);
        slots.getChildAt(0).findViewById(1).performClick();
        Intent camera = AppTestSupport.nextStarted(visit);
        assertEquals(AndroidCamera.class.getName(), camera.getComponent().getClassName());
        assertEquals("1", camera.getStringExtra("save_value"));

        // The camera itself is a device: its part is to store the JPEG for slot 1 and return.
        app().getApplicationModel().getVisitsModel().getAddPicModel().AddPictureToDb(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2}, "1");
        // The result carries no data, because the picture is already stored for slot 1.
        shadowOf(pictures).receiveResult(camera, Activity.RESULT_OK, null);
        submitWithFix(tab(visit, "tabAdd Order"));
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        assertEquals("<blob>", rows("select picture from TelvanoNewOrdersBasic").get(0).get("picture"));
        app().sendOfflineData(true, false);
        StandInServer.Request sent = request("POST", "orders/add");
        assertNotNull(sent);
        // The picture must go as a file part of the multipart request, not as a plain form value.
        assertTrue(sent.getParts().stream().anyMatch(p -> "data[Order][picture][0]".equals(p.getName()) && p.getFileName() != null));
    }
}
