package telvano.ikya.android.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.sales_tab.TermsAndConditions;

/** Taking an order at an outlet, with a comment, and submitting the visit as order, draft or activity. */
@RunWith(RobolectricTestRunner.class)
public class OrderVisitJobsTest extends VisitTestBase {

    @Test
    public void anOrderWithACommentIsStoredAndUploadedOnSync() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo());
        Activity order = tab(visit, "tabOrder");
        enterQuantity(order, 0, "2", "3");
        Activity comment = tab(visit, "tabAdd Comment");
        ((EditText) comment.findViewById(R.id.comment_box)).setText("Shelf moved near the door");
        Activity addOrder = shown(tab(visit, "tabAdd Order"));
        assertTrue(summary(addOrder), summary(addOrder).contains("Shree Ganesh Stores") && summary(addOrder).contains("2970"));

        submitWithFix(addOrder);
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        List<Map<String, String>> orders = rows("select * from TelvanoNewOrdersBasic");
        assertEquals(1, orders.size());
        Map<String, String> stored = orders.get(0);
        assertEquals("101", stored.get("outlet_id"));
        assertEquals("Shelf moved near the door", stored.get("comment"));
        assertEquals("0", stored.get("draft"));
        List<Map<String, String>> lines = rows("select * from TelvanoNewOrdersDetail where txnid=?", stored.get("txnid"));
        assertEquals(1, lines.size());
        assertEquals("501", lines.get(0).get("prod_id"));
        assertEquals("27", lines.get(0).get("units"));

        app().sendOfflineData(true, false);
        StandInServer.Request sent = request("POST", "orders/add");
        assertNotNull(server.getRequests().toString(), sent);
        assertEquals("101", sent.getFormValue("data[Order][outlet_id]"));
        assertEquals("Shelf moved near the door", sent.getFormValue("data[Order][comment]"));
        assertEquals("1", rows("select done from TelvanoNewOrdersBasic").get(0).get("done"));
    }

    private boolean withSchemes;

    @Override
    protected void beforeVisit(MainTabbedActivity main) {
        if (withSchemes) {
            schemesSynced(main);
        }
    }

    @Test
    public void anOrderUnderASchemePostsTheSchemeSavingAndTheGrossAfterIt() throws Exception {
        withSchemes = true;
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(),
                "companies/getinfo.json", company("applyscheme", "1", "disschoption", "2"), "schemes/getschemesforuser.json", SCHEMES);
        // 24 units of tea at 110 (2640.00); buy 10 save 15 gives 15 x 24/10 = 36.00, 1.50 a unit.
        enterQuantity(tab(visit, "tabOrder"), 0, "2", "0");
        submitWithFix(tab(visit, "tabAdd Order"));
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        app().sendOfflineData(true, false);
        StandInServer.Request sent = request("POST", "orders/add");
        assertNotNull(server.getRequests().toString(), sent);
        assertEquals("2604.0", sent.getFormValue("data[Order][amount]"));
        assertEquals("1.5", sent.getFormValue("data[Orderdetail][0][schemediscount]"));
    }

    @Test
    public void withStockBesideTheOrderTheShelfStockIsTakenOnTheOrderScreen() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(),
                "companies/getinfo.json", company("showstockwithordersale", "1", "qtyincases", "2"));
        assertNull("no separate stock tab", shadowOf(visit.getTabHost()).getSpecByTag("tabStock"));
        enterQuantity(tab(visit, "tabOrder"), 0, "5", "30");
        submitWithFix(tab(visit, "tabAdd Order"));
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        assertEquals("30", rows("select units from TelvanoNewOrdersDetail").get(0).get("units"));
        assertEquals("5", rows("select stock_quantity from TelvanoStockTaking where skunit_id='501'").get(0).get("stock_quantity"));
        app().sendOfflineData(true, false);
        StandInServer.Request stock = request("POST", "stockatoutlets/add");
        assertNotNull(server.getRequests().toString(), stock);
        assertEquals("5", stock.getFormValue("data[Stockatoutlet][0][availablequantity]"));
        assertNotNull(request("POST", "orders/add"));
    }

    @Test
    public void aRecycledStockOrderRowIsBoldOnlyForAFocusProduct() throws Exception {
        String teaInFocus = AppTestSupport.data("skunits/getareawisecategoriesproducts.json")
                .replaceAll("\"focussku\": \"0\"(,\\s*\"skucode\": \"ST250\")", "\"focussku\": \"1\"$1");
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(), "skunits/getareawisecategoriesproducts.json", teaInFocus,
                "companies/getinfo.json", company("showstockwithordersale", "1", "qtyincases", "2"));
        ListView list = tab(visit, "tabOrder").findViewById(R.id.product_list);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, list.getChildAt(0), list);
        TextView name = (TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
        assertEquals("Sunrise Coffee 100g", name.getText().toString());
        assertEquals(Typeface.NORMAL, name.getTypeface().getStyle());
    }

    @Test
    public void aDraftOrderIsKeptButNotUploaded() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(),
                "companies/getinfo.json", company("showdraftoption", "1"));
        enterQuantity(tab(visit, "tabOrder"), 1, "1", "0");
        Activity addOrder = shown(tab(visit, "tabAdd Order"));
        addOrder.findViewById(R.id.add_visit_draft).performClick();
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        assertEquals("1", rows("select draft from TelvanoNewOrdersBasic").get(0).get("draft"));
        assertFalse(rows("select * from TelvanoOrdersDraft").isEmpty());
        app().sendOfflineData(true, false);
        assertNull(request("POST", "orders/add"));
    }

    @Test
    public void anActivityOnlyVisitIsSentAsAnActivity() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("order", "0"));
        ((EditText) tab(visit, "tabAdd Comment").findViewById(R.id.comment_box)).setText("Owner away");
        submitWithFix(tab(visit, "tabAdd Activity"));
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        app().sendOfflineData(true, false);
        StandInServer.Request sent = request("POST", "activities/add");
        assertNotNull(server.getRequests().toString(), sent);
        assertEquals("Owner away", sent.getFormValue("data[Activity][comment]"));
        assertNull(request("POST", "orders/add"));
    }

    @Test
    public void theRetailerAcceptsTheTermsWithAPhotoBeforeTheOrderIsSent() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(),
                "companies/getinfo.json", company("orderretailerpic", "1"));
        enterQuantity(tab(visit, "tabOrder"), 0, "1", "0");
        Activity addOrder = tab(visit, "tabAdd Order");
        submitWithFix(addOrder);
        Intent termsIntent = AppTestSupport.nextStarted(visit);
        assertEquals(TermsAndConditions.class.getName(), termsIntent.getComponent().getClassName());
        String txnid = rows("select txnid from TelvanoNewOrdersBasic").get(0).get("txnid");
        assertEquals(txnid, termsIntent.getStringExtra("invoiceId"));
        app().sendOfflineData(true, false);
        assertNull("held back until the terms are accepted", request("POST", "orders/add"));

        TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class, termsIntent).setup().get();
        assertEquals("Goods once sold are not taken back.", ((TextView) terms.findViewById(R.id.terms_and_conditions)).getText().toString());
        terms.findViewById(R.id.submit_orderretailerpic).performClick();
        assertEquals("Please agree to the terms and conditions before proceeding", AppTestSupport.latestToast());
        ((CheckBox) terms.findViewById(R.id.checkbox_ta)).setChecked(true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        terms.findViewById(R.id.takepic_ta).performClick();
        Intent camera = AppTestSupport.nextStarted(terms);
        assertEquals(AndroidCamera.class.getName(), camera.getComponent().getClassName());
        assertEquals("6", camera.getStringExtra("save_value"));
        // The camera is a device: its part is to store the JPEG under save_value 6 and return.
        app().getApplicationModel().getVisitsModel().getAddPicModel().AddPictureToDb(new byte[] {(byte) 0xFF, (byte) 0xD8, 7}, "6");
        terms.findViewById(R.id.submit_orderretailerpic).performClick();
        assertTrue(terms.isFinishing());
        shadowOf(addOrder).receiveResult(termsIntent, Activity.RESULT_OK, shadowOf(terms).getResultIntent());
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        app().sendOfflineData(true, false);
        StandInServer.Request sent = request("POST", "orders/add");
        assertNotNull(sent);
        assertTrue(sent.getParts().stream().anyMatch(p -> "data[Order][retailerpic]".equals(p.getName())));
    }

    @Test
    public void aCompulsoryStepOfTheCallSequenceMustBeDoneBeforeSubmitting() throws Exception {
        String sequence = "\"Appcallsequence\": [" + step("order", 1, 0) + "," + step("activity_comment", 2, 1)
                + "," + step("summary", 3, 0) + "],\n  \"designation\"";
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo().replace("\"designation\"", sequence));
        enterQuantity(tab(visit, "tabOrder"), 0, "1", "0");
        Activity addOrder = shown(tab(visit, "tabAdd Order"));
        gpsOn();
        addOrder.findViewById(R.id.add_visit_submit).performClick();

        String message = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
        assertEquals("Add Comment is compulsory for this visit", message);
        assertEquals("tabAdd Comment", visit.getTabHost().getCurrentTabTag());
        assertFalse(visit.isFinishing());
        assertTrue(rows("select * from TelvanoNewOrdersBasic").isEmpty());
    }

    private static String step(String type, int sequence, int compulsory) {
        return "{\"Appcallsequence\": {\"user_id\": \"5\", \"type\": \"" + type + "\", \"sequence\": \""
                + sequence + "\", \"compulsory\": \"" + compulsory + "\"}}";
    }

    @Test
    public void anOrderOverTheOutletsCreditIsRefusedAndNothingStored() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(),
                "companies/getinfo.json", company("checkoutletbalanceinorder", "1"));
        enterQuantity(tab(visit, "tabOrder"), 0, "1", "0");
        Activity addOrder = shown(tab(visit, "tabAdd Order"));
        gpsOn();
        addOrder.findViewById(R.id.add_visit_submit).performClick();

        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = shadowOf(alert).getMessage().toString();
        assertTrue(message, message.contains("exceeds the Available Credit"));
        assertFalse(visit.isFinishing());
        assertTrue(rows("select * from TelvanoNewOrdersBasic").isEmpty());
    }

    @Test
    public void withoutWarehousesTheOrderScreenOpensWithNoCategoryListed() throws Exception {
        String noWarehouses = AppTestSupport.data("skunits/getareawisecategoriesproducts.json")
                .replaceFirst("(?s)\"Warehouses\": \\[.*?\\n \\],", "\"Warehouses\": [],");
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(),
                "skunits/getareawisecategoriesproducts.json", noWarehouses);
        Activity order = tab(visit, "tabOrder");
        assertFalse(order.isFinishing());
        assertNull(((ListView) order.findViewById(R.id.product_list)).getAdapter());
    }

    @Test
    public void aScannedSkuIsSelectedInTheStockOrderList() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(),
                "companies/getinfo.json", company("showstockwithordersale", "1", "qtyincases", "1", "showqrcode", "1"));
        Activity order = tab(visit, "tabOrder");
        order.findViewById(R.id.qrcode).performClick();
        Intent scan = AppTestSupport.nextStarted(order);
        shadowOf(order).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "502"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ListView list = order.findViewById(R.id.product_list);
        assertEquals("502", ((Product) list.getSelectedItem()).getSkunit().getId());
    }
}
