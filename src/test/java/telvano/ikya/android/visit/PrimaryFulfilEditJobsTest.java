package telvano.ikya.android.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.EditOrderTabbedActivity;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;

/** Orders away from the beat: a primary order to the distributor, fulfilling and editing orders. */
@RunWith(RobolectricTestRunner.class)
public class PrimaryFulfilEditJobsTest extends VisitTestBase {

    @Test
    public void aPrimaryOrderToTheDistributorIsStoredAndUploaded() throws Exception {
        // The depot here is not the user's top mapped one, so it is offered for primary orders.
        String products = AppTestSupport.data("skunits/getareawisecategoriesproducts.json").replace("\"topMappedDepo\": \"1\"", "\"topMappedDepo\": \"0\"");
        // The same products JSON answers both the area-wise products and the warehouse
        // inventories.
        MainTabbedActivity main = loginHome("users/getuserinfo.json", userInfo("primaryorder", "1"),
                "skunits/getareawisecategoriesproducts.json", products,
                "skunits/getwarehouseinventories.json", products);
        syncFromHomeMenu(main, 8);
        // The primary order tab needs the product info, so the sync must finish before it opens.
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getProductInfoApiModel().getProductInfo() != null));
        Activity warehouses = tab(main, "primaryorder");
        ListView list = warehouses.findViewById(R.id.stockatwarehousemain_listview);
        AppTestSupport.waitUntil(() -> list.getChildCount() > 0);
        shadowOf(list).performItemClick(0);
        Intent primary = AppTestSupport.nextStarted(warehouses);
        // If no screen is started, the latest toast explains why.
        assertNotNull(AppTestSupport.latestToast(), primary);
        assertTrue(primary.getBooleanExtra("primaryorder", false));
        SalesTabbedActivity visit = Robolectric.buildActivity(SalesTabbedActivity.class, primary).setup().get();
        enterQuantity(tab(visit, "tabOrder"), 0, "2", "0");
        submitWithFix(tab(visit, "tabAdd Order"));
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        Map<String, String> order = rows("select * from TelvanoNewOrdersBasic").get(0);
        // A primary order is stored against 900, not the beat's outlet 101.
        assertEquals("900", order.get("outlet_id"));
        app().sendOfflineData(true, false);
        StandInServer.Request sent = request("POST", "orders/add");
        assertNotNull(server.getRequests().toString(), sent);
        assertEquals("900", sent.getFormValue("data[Order][outlet_id]"));
        // 2 cases of 12 are sent as 24 units.
        assertEquals("24", sent.getFormValue("data[Orderdetail][0][units]"));
    }

    /** Logs in as a user who fulfils orders; the beat and the products are there as on the home screen. */
    private Activity pendingOrders(String... pathAndJson) throws Exception {
        // The outlet list is opened before the sync so the beat is there as on the home screen.
        MainTabbedActivity main = loginHome(pathAndJson);
        openOutletList(main);
        syncFromHomeMenu(main, 8);
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getProductInfoApiModel().getProductInfo() != null));
        Activity pending = tab(main, "orderfulfil");
        ListView list = pending.findViewById(R.id.order_fullfillment_list);
        // The list fills after the data loads, so both the adapter and its rows are awaited.
        assertTrue(AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
        return pending;
    }

    @Test
    public void aPendingOrderIsFulfilledWithTheDeliveredQuantityAndUploaded() throws Exception {
        Activity pending = pendingOrders("users/getuserinfo.json", userInfo("orderfulfil", "1"));
        shadowOf((ListView) pending.findViewById(R.id.order_fullfillment_list)).performItemClick(0);
        Intent fulfil = AppTestSupport.nextStarted(pending);
        assertEquals(SalesTabbedActivity.class.getName(), fulfil.getComponent().getClassName());
        // The pending order's id travels to the visit as orderId.
        assertEquals("7001", fulfil.getStringExtra("orderId"));
        SalesTabbedActivity visit = Robolectric.buildActivity(SalesTabbedActivity.class, fulfil).setup().get();
        // The order's 2 cases of tea are offered; 1 case and 6 units are delivered.
        enterQuantity(tab(visit, "tabOrder"), 0, "1", "6");
        Activity deliver = tab(visit, "tabFulfill Order");
        ((EditText) deliver.findViewById(R.id.add_visit_billno)).setText("B-558");
        submitWithFix(deliver);
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        Map<String, String> sale = rows("select * from TelvanoDSMain").get(0);
        assertEquals("7001", sale.get("order_id"));
        assertEquals("B-558", sale.get("billno"));
        app().sendOfflineData(true, false);
        StandInServer.Request sent = request("POST", "payments/addmultiple");
        assertNotNull(server.getRequests().toString(), sent);
        // Exactly one post, so the delivery is not uploaded twice.
        assertEquals(server.getRequests().toString(), 1, posts("payments/addmultiple"));
        assertEquals("7001", sent.getFormValue("data[Payment][order_id]"));
        assertEquals("1", sent.getFormValue("data[Paymentdetail][0][cases]"));
        // Cases and units are sent as entered, 1 and 6, not folded into 18 units.
        assertEquals("6", sent.getFormValue("data[Paymentdetail][0][units]"));
    }

    /**
     * The outlet details carry order 7001 with one line of 4 units at 440, 110 a unit.
     */
    @Test
    public void anExistingOrderIsEditedAndSentAsAnEdit() throws Exception {
        // the outlet's last orders, with their lines, come with the outlet details
        Activity pending = pendingOrders("users/getuserinfo.json", userInfo("orderfulfil", "1"),
                "companies/getinfo.json", company("editorderfrommobile", "1"), "outlets/getoutletdetail.json", AppTestSupport.data("outlets/getoutletdetail.json")
                        .replaceFirst("\"Order\": \\[\\]", "\"Order\": [{\"id\": \"7001\", \"outlet_id\": \"101\", \"fordate\": \"2024-06-03\", \"status\": \"placed\","
                        + " \"Orderdetail\": [{\"id\": \"1\", \"order_id\": \"7001\", \"skunit_id\": \"501\", \"quantity\": \"4\", \"amount\": \"440\", \"is_Free\": \"0\"}]}]"));
        ListView list = pending.findViewById(R.id.order_fullfillment_list);
        // The edit button sits inside the first pending order's row.
        list.getChildAt(0).findViewById(R.id.edit_order).performClick();
        Intent editIntent = AppTestSupport.nextStarted(pending);
        assertEquals(EditOrderTabbedActivity.class.getName(), editIntent.getComponent().getClassName());
        EditOrderTabbedActivity edit = Robolectric.buildActivity(EditOrderTabbedActivity.class, editIntent).setup().get();
        Activity products = tab(edit, "tabOrder");
        // the old quantity, 4 units, is offered
        List<EditText> old = edits(((ListView) products.findViewById(R.id.product_list)).getChildAt(0));
        // Cases and units as entered on screen: 0 cases and 4 units.
        assertEquals("0,4", old.get(0).getText() + "," + old.get(1).getText());
        // 3 cases replace the old 4 units.
        enterQuantity(products, 0, "3", "0");
        submitWithFix(tab(edit, "tabAdd Order"));
        assertTrue(AppTestSupport.waitUntil(edit::isFinishing));
        // The edit screen reports RESULT_OK to the pending orders screen.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        Map<String, String> order = rows("select * from TelvanoNewOrdersBasic").get(0);
        // The edit keeps the id of the order it replaces.
        assertEquals("7001", order.get("order_id"));
        app().sendOfflineData(true, false);
        // An edit posts to the existing order's own address, with 7001 in the path.
        StandInServer.Request sent = request("POST", "orders/editfromindex/7001/true");
        assertNotNull(server.getRequests().toString(), sent);
        // 3 cases x 12 = 36 units.
        assertEquals("36", sent.getFormValue("data[finaldetail][0][units]"));
    }
}
