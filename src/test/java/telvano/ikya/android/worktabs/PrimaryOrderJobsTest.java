package telvano.ikya.android.worktabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.sales_tab.ShowNewOrdersActivity;

/**
 * J30 primary order from the own warehouse, J31 approving an order placed on the depot, J32 accepting
 * a stock transfer (GRN), J33 stock at warehouse (visit tab and home tab), J34 closing stock entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PrimaryOrderJobsTest extends AppTestBase {
    private StandInServer server;
    private MainTabbedActivity main;
    /** The answer to a closing stock submission; null keeps the tests' data. */
    private String closingStockAnswer;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in a distributor-side user (role) whose depot is not hidden as a top mapped depot. */
    private void login(String role, String... flags) throws Exception {
        loginWithOrders(role, AppTestSupport.data("orders/getmyunfulfilledorders.json"), flags);
    }

    private void loginWithOrders(String role, String orders, String... flags) throws Exception {
        String[] all = new String[flags.length + 4];
        all[0] = "attendance=0";
        all[1] = "primaryorder=1";
        all[2] = "orderfulfil=1";
        all[3] = "stockatwarehouse=1";
        System.arraycopy(flags, 0, all, 4, flags.length);
        server = AppTestSupport.startServer("users/getuserinfo.json", WorkTabs.userInfo(all),
                "skunits/getareawisecategoriesproducts.json",
                AppTestSupport.data("skunits/getareawisecategoriesproducts.json").replace("\"topMappedDepo\": \"1\"", "\"topMappedDepo\": \"0\""),
                "orders/getmyunfulfilledorders.json", orders,
                "logins.json", AppTestSupport.data("logins.json").replace("\"roleId\": \"3\"", "\"roleId\": \"" + role + "\""),
                "inventories/updateinventoryfromclient.json", closingStockAnswer != null ? closingStockAnswer
                        : AppTestSupport.data("inventories/updateinventoryfromclient.json"));
        main = WorkTabs.main();
        WorkTabs.syncProducts(main);
    }

    /** The primary order visit of the depot, as choosing it in the warehouse tab opens it. */
    private SalesTabbedActivity depotVisit() {
        Activity warehouses = WorkTabs.tab(main, "primaryorder");
        ListView list = (ListView) warehouses.findViewById(R.id.stockatwarehousemain_listview);
        WorkTabs.await("warehouses", () -> list.getChildCount() > 0);
        list.performItemClick((View) WorkTabs.findText(list, "Pune Depot").getParent(), 0, 0);
        return Robolectric.buildActivity(SalesTabbedActivity.class, AppTestSupport.nextStarted(warehouses))
                .setup().visible().get();
    }

    /** Checks the first row of a tab's order list and presses the button under it. */
    private static void selectFirstAnd(Activity screen, int button) {
        ListView list = (ListView) screen.findViewById(R.id.order_fullfillment_list);
        WorkTabs.await("rows", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.checkBox_fulfill).performClick();
        screen.findViewById(button).performClick();
        WorkTabs.settle(200);
    }

    @Test
    public void aDistributorApprovesAnOrderPlacedOnIt() throws Exception {
        // the depot's own outlet (its warehouse_outlet_id) placed order 7001
        loginWithOrders("4", AppTestSupport.data("orders/getmyunfulfilledorders.json").replace("\"outlet_id\": \"101\"", "\"outlet_id\": \"900\""));
        Activity approve = WorkTabs.tab(depotVisit(), "tabApprove Orders");
        selectFirstAnd(approve, R.id.fulfill_multiple);
        assertEquals("[accepted]", WorkTabs.rows("select status from TelvanoUnapprovedOrders where id=?", "7001").toString());
        assertTrue(WorkTabs.requests(server, "orders/getmyunfulfilledorders").stream().anyMatch(r -> "myorder=1".equals(r.getQuery())));
    }

    @Test
    public void anApprovalSearchThatMatchesNoOrderEmptiesTheList() throws Exception {
        loginWithOrders("4", AppTestSupport.data("orders/getmyunfulfilledorders.json").replace("\"outlet_id\": \"101\"", "\"outlet_id\": \"900\""));
        Activity approve = WorkTabs.tab(depotVisit(), "tabApprove Orders");
        ListView list = (ListView) approve.findViewById(R.id.order_fullfillment_list);
        WorkTabs.await("rows", () -> list.getChildCount() > 0);
        ((android.widget.EditText) approve.findViewById(R.id.outlet_search)).setText("Biscuit");
        WorkTabs.await("emptied list", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void anApprovedOrdersInvoiceIsStored() throws Exception {
        loginWithOrders("4", AppTestSupport.data("orders/getmyunfulfilledorders.json").replace("\"outlet_id\": \"101\"", "\"outlet_id\": \"900\""));
        Activity approve = WorkTabs.tab(depotVisit(), "tabApprove Orders");
        selectFirstAnd(approve, R.id.fulfill_multiple);
        assertEquals("[7001]", WorkTabs.rows("select order_id from TelvanoDSMain where order_id=?", "7001").toString());
    }

    @Test
    public void anOrderInStateFiveIsNotApprovedButNamed() throws Exception {
        loginWithOrders("4", AppTestSupport.data("orders/getmyunfulfilledorders.json").replace("\"outlet_id\": \"101\"", "\"outlet_id\": \"900\"")
                .replace("\"orderstate_id\": \"1\", \"is_sampling\"", "\"orderstate_id\": \"5\", \"is_sampling\""));
        Activity approve = WorkTabs.tab(depotVisit(), "tabApprove Orders");
        selectFirstAnd(approve, R.id.fulfill_multiple);
        assertEquals("Following Order ids cannot be approved \n7001",
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("[]", WorkTabs.rows("select status from TelvanoUnapprovedOrders where id=? and status='accepted'", "7001").toString());
    }

    @Test
    public void aDistributorAcceptsAStockTransferMappedToItsDepot() throws Exception {
        login("8");
        Activity grns = WorkTabs.tab(depotVisit(), "tabMY GRNS");
        selectFirstAnd(grns, R.id.fulfill_multiple);
        assertEquals("[1]", WorkTabs.rows("select received from TelvanoStockTransfer where id=?", "55").toString());
    }

    @Test
    public void anAcceptedStockTransferIsNotStoredAgainByTheNextDownload() throws Exception {
        login("8");
        Activity grns = WorkTabs.tab(depotVisit(), "tabMY GRNS");
        selectFirstAnd(grns, R.id.fulfill_multiple);
        int downloads = WorkTabs.requests(server, "stocktransfers/getstocktransfers").size();
        WorkTabs.model().getGRNSModel().getUnfulfilledOrders(true);
        WorkTabs.await("second download", () -> WorkTabs.requests(server, "stocktransfers/getstocktransfers").size() > downloads
                && WorkTabs.model().getGRNSModel().getActiveTasksCount() == 0);
        assertEquals("[1]", WorkTabs.rows("select received from TelvanoStockTransfer where id=?", "55").toString());
    }

    @Test
    public void theDepotsStockIsShownInTheVisit() throws Exception {
        login("3");
        SalesTabbedActivity visit = depotVisit();
        WorkTabs.await("inventories", () -> WorkTabs.model().getGetStockAtWareHouseModel().getProductInfo() != null);
        Activity stock = WorkTabs.tab(visit, "tab" + UiAliasConstantValues.STOCK_AT_WAREHOUSE);
        WorkTabs.settle(300);
        // the refreshed inventories (36 and 18 units, 12 a case), not the product download's 240
        String shown = WorkTabs.texts(stock.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Sunrise Tea 250g, 3, 0, Sunrise Coffee 100g, 1, 6"));
        assertTrue(WorkTabs.requests(server, "skunits/getwarehouseinventories").size() > 0);
    }

    @Test
    public void theHomeStockTabListsTheChosenWarehousesProducts() throws Exception {
        login("3");
        Activity stock = WorkTabs.tab(main, "stockatwarehouse");
        ListView list = (ListView) stock.findViewById(R.id.listview_stockatwarehouse);
        WorkTabs.await("products", () -> list.getChildCount() == 2);
        assertEquals("[Pune Depot, sunrise coffee 100g, 240, sunrise tea 250g, 240]",
                WorkTabs.texts(stock.getWindow().getDecorView()).toString());
    }

    @Test
    public void closingStockEnteredInEditModeIsSubmittedForTheDepot() throws Exception {
        login("3", "captureclosingstock=1");
        SalesTabbedActivity visit = depotVisit();
        WorkTabs.await("inventories", () -> WorkTabs.model().getGetStockAtWareHouseModel().getProductInfo() != null);
        Activity stock = WorkTabs.tab(visit, "tab" + UiAliasConstantValues.STOCK_AT_WAREHOUSE);
        android.widget.Button edit = (android.widget.Button) visit.findViewById(R.id.edit_closing_stock);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        WorkTabs.settle(200);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) stock.findViewById(R.id.expandableListView);
        list.expandGroup(0);
        WorkTabs.settle(200);
        assertEquals("Submit", edit.getText().toString());
        android.widget.EditText units = (android.widget.EditText) WorkTabs.find(list, v -> v instanceof android.widget.EditText && v.getId() == R.id.product_quantity_et);
        units.setText("5");
        edit.performClick();
        WorkTabs.await("stock sent", () -> !WorkTabs.requests(server, "inventories/updateinventoryfromclient").isEmpty());
        StandInServer.Request sent = WorkTabs.requests(server, "inventories/updateinventoryfromclient").get(0);
        assertEquals("3", sent.getFormValue("data[warehouse_id]"));
        assertEquals("501", sent.getFormValue("data[Skunits][0][skunit_id]"));
        assertEquals("41", sent.getFormValue("data[Skunits][0][updatedstock]"));
        WorkTabs.await("answer", () -> "Closing stock updated.".equals(AppTestSupport.latestToast()));
    }

    /** Enters 5 units of the first product as closing stock and presses Submit; returns the edit button. */
    private android.widget.Button submitClosingStock() throws Exception {
        login("3", "captureclosingstock=1");
        SalesTabbedActivity visit = depotVisit();
        WorkTabs.await("inventories", () -> WorkTabs.model().getGetStockAtWareHouseModel().getProductInfo() != null);
        Activity stock = WorkTabs.tab(visit, "tab" + UiAliasConstantValues.STOCK_AT_WAREHOUSE);
        android.widget.Button edit = (android.widget.Button) visit.findViewById(R.id.edit_closing_stock);
        edit.performClick();
        WorkTabs.settle(200);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) stock.findViewById(R.id.expandableListView);
        list.expandGroup(0);
        WorkTabs.settle(200);
        ((android.widget.EditText) WorkTabs.find(list, v -> v instanceof android.widget.EditText && v.getId() == R.id.product_quantity_et)).setText("5");
        edit.performClick();
        return edit;
    }

    @Test
    public void closingStockTakenByTheServerIsNotSentAgain() throws Exception {
        android.widget.Button edit = submitClosingStock();
        WorkTabs.await("answer", () -> "Closing stock updated.".equals(AppTestSupport.latestToast()));
        edit.performClick();
        WorkTabs.settle(200);
        edit.performClick();
        WorkTabs.settle(200);
        assertEquals("No data is entered", AppTestSupport.latestToast());
        assertEquals(1, WorkTabs.requests(server, "inventories/updateinventoryfromclient").size());
    }

    @Test
    public void closingStockIsKeptWhenTheAnswerCannotBeRead() throws Exception {
        closingStockAnswer = "<html>Service unavailable</html>";
        android.widget.Button edit = submitClosingStock();
        WorkTabs.await("answer", () -> "Unable to parse json".equals(AppTestSupport.latestToast()));
        edit.performClick();
        WorkTabs.await("second send", () -> WorkTabs.requests(server, "inventories/updateinventoryfromclient").size() == 2);
        assertEquals("41", WorkTabs.requests(server, "inventories/updateinventoryfromclient").get(1).getFormValue("data[Skunits][0][updatedstock]"));
    }

    @Test
    public void aClosingStockSearchThatMatchesNoNameEmptiesTheList() throws Exception {
        login("3", "captureclosingstock=1");
        SalesTabbedActivity visit = depotVisit();
        WorkTabs.await("inventories", () -> WorkTabs.model().getGetStockAtWareHouseModel().getProductInfo() != null);
        Activity stock = WorkTabs.tab(visit, "tab" + UiAliasConstantValues.STOCK_AT_WAREHOUSE);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) stock.findViewById(R.id.expandableListView);
        WorkTabs.await("categories", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        ((android.widget.EditText) stock.findViewById(R.id.stock_cat_search)).setText("Biscuit");
        WorkTabs.await("emptied list", () -> list.getExpandableListAdapter().getGroupCount() == 0);
    }

    @Test
    public void choosingTheOwnWarehouseOpensAPrimaryOrderVisitForIt() throws Exception {
        login("3");
        Activity warehouses = WorkTabs.tab(main, "primaryorder");
        ListView list = (ListView) warehouses.findViewById(R.id.stockatwarehousemain_listview);
        WorkTabs.await("warehouses", () -> list.getChildCount() > 0);
        View depot = WorkTabs.findText(list, "Pune Depot");
        list.performItemClick((View) depot.getParent(), 0, 0);

        Intent visit = AppTestSupport.nextStarted(warehouses);
        assertEquals(SalesTabbedActivity.class.getName(), visit.getComponent().getClassName());
        assertTrue(visit.getBooleanExtra("primaryorder", false));
        assertEquals("0", visit.getStringExtra("areaId"));
        assertEquals("900", visit.getStringExtra("outletId"));
        assertEquals("Pune Depot", WorkTabs.model().getVisitsModel().getActiveVisitData().getOutletName());
        assertEquals("3", WorkTabs.model().getVisitsModel().getActiveVisitData().getWarehouseId());

        SalesTabbedActivity tabs = Robolectric.buildActivity(SalesTabbedActivity.class, visit).setup().get();
        Intent order = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tab" + UiAliasConstantValues.ORDER)).getContentAsIntent();
        assertEquals(ShowNewOrdersActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("primaryorder", order.getStringExtra("outletdetailtab"));
        assertTrue(WorkTabs.model().getVisitsModel().getActiveVisitData().getIsPrimaryOrder());
    }
}
