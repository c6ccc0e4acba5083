package telvano.ikya.android.worktabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.EditOrderTabbedActivity;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.adapter.FulfillAdapter;
import telvano.ikya.android.main_tab.OrderFulfillmentPreviewActivity;
import telvano.ikya.android.main_tab.OrderFullfillmentActivity;

/** J29: the pending customer orders in the order fulfilment tab, rejecting one, and the quick preview. */
@RunWith(RobolectricTestRunner.class)
public class OrderFulfilmentJobTest extends AppTestBase {
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pendingOrdersAreListedAndARejectedOneIsStoredAndLeavesTheList() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json",
                WorkTabs.userInfo("attendance=0", "orderfulfil=1"));
        MainTabbedActivity main = WorkTabs.main();
        OrderFullfillmentActivity screen = (OrderFullfillmentActivity) WorkTabs.tab(main, "orderfulfil");
        ListView list = (ListView) screen.findViewById(R.id.order_fullfillment_list);
        WorkTabs.await("orders listed", () -> list.getAdapter() != null && list.getChildCount() == 2);

        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox_fulfill)).performClick();
        screen.findViewById(R.id.reject_multiple).performClick();
        WorkTabs.settle(300);

        assertEquals("[7001|]", WorkTabs.rows("select order_id, reason_id from TelvanoRejectedOrders").toString());
        assertEquals("[rejected]", WorkTabs.rows("select status from TelvanoUnfulfilledOrders where id=?", "7001").toString());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(WorkTabs.requests(server, "orders/getmyunfulfilledorders").size() > 0);
    }

    @Test
    public void ordersWhoseDateHasNoTimeAreListed() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", WorkTabs.userInfo("attendance=0", "orderfulfil=1"),
                "orders/getmyunfulfilledorders.json", AppTestSupport.data("orders/getmyunfulfilledorders.json").replaceAll(" \\d\\d:\\d\\d:00", ""));
        OrderFullfillmentActivity screen = (OrderFullfillmentActivity) WorkTabs.tab(WorkTabs.main(), "orderfulfil");
        ListView list = (ListView) screen.findViewById(R.id.order_fullfillment_list);
        WorkTabs.await("orders listed", () -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("[7001, 7002]", WorkTabs.rows("select id from TelvanoUnfulfilledOrders order by id").toString());
    }

    @Test
    public void anOutletSearchThatMatchesNoOrderEmptiesTheList() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", WorkTabs.userInfo("attendance=0", "orderfulfil=1"));
        OrderFullfillmentActivity screen = (OrderFullfillmentActivity) WorkTabs.tab(WorkTabs.main(), "orderfulfil");
        ListView list = (ListView) screen.findViewById(R.id.order_fullfillment_list);
        WorkTabs.await("orders listed", () -> list.getAdapter() != null && list.getChildCount() == 2);
        ((EditText) screen.findViewById(R.id.outlet_search)).setText("Biscuit");
        WorkTabs.await("emptied list", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void anOrderOpensForFulfilmentOnlyOnceTheProductsAreIn() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json",
                WorkTabs.userInfo("attendance=0", "orderfulfil=1"));
        MainTabbedActivity main = WorkTabs.main();
        OrderFullfillmentActivity screen = (OrderFullfillmentActivity) WorkTabs.tab(main, "orderfulfil");
        ListView list = (ListView) screen.findViewById(R.id.order_fullfillment_list);
        WorkTabs.await("orders listed", () -> list.getChildCount() == 2);

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Downloading Product info...", AppTestSupport.latestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        WorkTabs.syncProducts(main);
        list.performItemClick(list.getChildAt(1), 1, 1);
        android.content.Intent fulfil = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("7002", fulfil.getStringExtra("orderId"));
        assertEquals("102", fulfil.getStringExtra("outletId"));
        assertTrue(fulfil.getBooleanExtra("fulfill", false));
    }

    @Test
    public void thePreviewTakesTheOrderAgainstTheWarehouseStock() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", WorkTabs.userInfo("attendance=0", "orderfulfil=1"));
        MainTabbedActivity main = WorkTabs.main();
        OrderFullfillmentActivity screen = (OrderFullfillmentActivity) WorkTabs.tab(main, "orderfulfil");
        ListView list = (ListView) screen.findViewById(R.id.order_fullfillment_list);
        WorkTabs.await("orders listed", () -> list.getChildCount() == 2);
        WorkTabs.syncProducts(main);
        list.performItemClick(list.getChildAt(1), 1, 1); // its outlet is not among the day's outlets here
        android.content.Intent preview = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(OrderFulfillmentPreviewActivity.class.getName(), preview.getComponent().getClassName());

        OrderFulfillmentPreviewActivity shown = Robolectric.buildActivity(OrderFulfillmentPreviewActivity.class, preview).setup().visible().get();
        FulfillAdapter lines = (FulfillAdapter) ((ListView) shown.findViewById(R.id.fulfillStock)).getAdapter();
        assertEquals("2", lines.getItem(0).getEnteredVal());
        assertEquals(240, (int) lines.getItem(0).getAvailableInventory()); // Pune Depot's stock of the ordered product
        assertTrue("no line short of stock", lines.getUpdateInvalidInventoryInput().isEmpty());

        WorkTabs.model().setSelectedBeatName("Market Road"); // as the day's first outlet visit sets it
        shadowOf((LocationManager) shown.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shown.findViewById(R.id.fullfill_order_submit).performClick();
        assertEquals("[7002|330.0]", WorkTabs.rows("select order_id, gross_amount from TelvanoDSMain").toString());
        JSONArray ordered = new JSONObject(AppTestSupport.data("orders/getmyunfulfilledorders.json"))
                .getJSONArray("Orders").getJSONObject(1).getJSONArray("Orderdetail");
        List<String> unitPrices = new ArrayList<>();
        for (int i = 0; i < ordered.length(); i++) { // each line's unit price is its line total over its quantity
            unitPrices.add(ordered.getJSONObject(i).getString("skunit_id") + "|" + ordered.getJSONObject(i).getDouble("amount") / ordered.getJSONObject(i).getInt("quantity"));
        }
        assertEquals(unitPrices, WorkTabs.rows("select skunit_id, unitsprice from TelvanoDSDetail order by pk_id"));
    }

    @Test
    public void theEditButtonOfARowOpensThatOrderForEditing() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json",
                WorkTabs.userInfo("attendance=0", "orderfulfil=1"), "companies/getinfo.json",
                AppTestSupport.data("companies/getinfo.json").replace("\"Setting\": {", "\"Setting\": {\"editorderfrommobile\": \"1\", "));
        OrderFullfillmentActivity screen = (OrderFullfillmentActivity) WorkTabs.tab(WorkTabs.main(), "orderfulfil");
        ListView list = (ListView) screen.findViewById(R.id.order_fullfillment_list);
        WorkTabs.await("orders listed", () -> list.getChildCount() == 2);

        list.getChildAt(0).findViewById(R.id.edit_order).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(EditOrderTabbedActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(502, edit.requestCode);
        assertEquals("7001", WorkTabs.model().getVisitsModel().getActiveVisitData().getOrderId());
    }
}
