package telvano.ikya.android.worktabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.main_tab.LoadoutActivity;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;

/** J35: requesting a van loadout, as the order screens send the user to it, and transferring van stock to another user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class LoadoutJobTest extends AppTestBase {
    private StandInServer server;

    /**
     * Every test starts the server through one of the helpers or directly before anything can
     * fail.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /** Enters 2 cases of the first product in the loadout screen and presses Submit. */
    private LoadoutActivity requestTwoCases(String... overlays) throws Exception {
        // Arguments are path and answer pairs. The user info pair comes first, with attendance off
        // and sale on, and the caller's pairs follow it.
        String[] all = new String[overlays.length + 2];
        all[0] = "users/getuserinfo.json";
        all[1] = WorkTabs.userInfo("attendance=0", "sale=1");
        System.arraycopy(overlays, 0, all, 2, overlays.length);
        server = AppTestSupport.startServer(all);
        // Products must be downloaded before the loadout screen is built, or its list has no
        // quantity fields.
        WorkTabs.syncProducts(WorkTabs.main());
        LoadoutActivity loadout = Robolectric.buildActivity(LoadoutActivity.class,
                new Intent(WorkTabs.model().getApplication(), LoadoutActivity.class)).setup().visible().get();
        View list = loadout.findViewById(R.id.products);
        WorkTabs.await("products", () -> WorkTabs.find(list, v -> v instanceof ExtendedEditText) != null);
        ((EditText) WorkTabs.find(list, v -> v instanceof ExtendedEditText)).setText("2");
        loadout.findViewById(R.id.button1).performClick();
        // The test waits for the request to leave, not for its answer; callers wait for the answer
        // themselves.
        WorkTabs.await("loadout request", () -> !WorkTabs.requests(server, "loadouts/addmultiple").isEmpty());
        return loadout;
    }

    @Test
    public void aRequestedLoadoutIsSentAndTheVanStockRefreshed() throws Exception {
        requestTwoCases();
        StandInServer.Request sent = WorkTabs.requests(server, "loadouts/addmultiple").get(0);
        // The first listed product is 501, and its first quantity field takes cases, so "2" is
        // sent as 2 cases.
        assertEquals("501", sent.getFormValue("data[Loadout][0][skunit_id]"));
        assertEquals("2", sent.getFormValue("data[Loadout][0][cases]"));
        // A successful request is followed by a refresh of the van stock.
        WorkTabs.await("van stock", () -> !WorkTabs.rows("select * from TelvanoStartingLoadout").isEmpty());
        assertTrue(WorkTabs.rows("select * from TelvanoStartingLoadout").toString().contains("501"));
    }

    @Test
    public void pendingDamagedReturnsAreAddedOnceToTheRefreshedVanStock() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", WorkTabs.userInfo("attendance=0", "sale=1"),
                "companies/getinfo.json", AppTestSupport.data("companies/getinfo.json")
                        .replace("\"salereturnasreplacement\": \"0\"", "\"salereturnasreplacement\": \"1\""));
        WorkTabs.syncProducts(WorkTabs.main());
        // Pending returns: 3 of 501 and 2 of 502.
        for (String[] pending : new String[][] {{"501", "3"}, {"502", "2"}}) { // 502 is not in the van
            ContentValues values = new ContentValues();
            values.put("return_reason", "damaged");
            values.put("skunit_id", pending[0]);
            values.put("quantity", pending[1]);
            WorkTabs.model().getDbHelper().insert("TelvanoDSReturns", null, values);
        }
        LoadoutActivity loadout = Robolectric.buildActivity(LoadoutActivity.class,
                new Intent(WorkTabs.model().getApplication(), LoadoutActivity.class)).setup().visible().get();
        loadout.findViewById(R.id.update_loadout).performClick();
        // Waiting on 501's quantity of 24 ensures the refresh has been stored before damaged is
        // read.
        WorkTabs.await("van stock", () -> WorkTabs.rows("select quantity from TelvanoStartingLoadout where skunit_id='501'").contains("24"));
        // Only 501's own 3 are added, once; 502 has no van row to add to.
        assertEquals("[3.0]", WorkTabs.rows("select damaged from TelvanoStartingLoadout where skunit_id='501'").toString());
    }

    @Test
    public void aRefusedLoadoutNamesTheProductShortOfStock() throws Exception {
        LoadoutActivity loadout = requestTwoCases("loadouts/addmultiple.json",
                "{\"Result\": false, \"Reason\": \"Insufficient inventory\", \"insufficientSku\": [{\"id\": \"501\"}]}");
        TextView shortOf = (TextView) loadout.findViewById(R.id.insufficient_inventory);
        WorkTabs.await("refusal", () -> shortOf.getVisibility() == View.VISIBLE);
        assertEquals("Insufficient Products: \nSunrise Tea 250g\n", shortOf.getText().toString());
        // After a refusal Submit can be pressed again, and the van stock is not fetched again.
        assertTrue(loadout.findViewById(R.id.button1).isEnabled());
        assertTrue(WorkTabs.requests(server, "loadouts/getloadininfo").isEmpty());
    }

    /** Transfers 1 case and 2 units of the first product (van stock 24) to the warehouse's user. */
    private StandInServer.Request transferFourteenUnits(String answer) throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", WorkTabs.userInfo("attendance=0", "sale=1"),
                "users/getusersforwarehouse.json", "{\"Result\": \"true\", \"Data\": [{\"User\": {\"id\": \"8\", \"name\": \"Ravi Kumar\"}}]}",
                "loadouts/transferLoadout.json", answer);
        WorkTabs.syncProducts(WorkTabs.main());
        LoadoutActivity loadout = Robolectric.buildActivity(LoadoutActivity.class,
                new Intent(WorkTabs.model().getApplication(), LoadoutActivity.class)).setup().visible().get();
        loadout.findViewById(R.id.update_loadout).performClick();
        // The transfer is made only after the van stock of 24 is stored.
        WorkTabs.await("van stock", () -> WorkTabs.rows("select quantity from TelvanoStartingLoadout where skunit_id='501'").contains("24"));
        View list = loadout.findViewById(R.id.products);
        WorkTabs.await("products", () -> WorkTabs.find(list, v -> v instanceof ExtendedEditText) != null);
        ((EditText) WorkTabs.find(list, v -> v instanceof ExtendedEditText && v.getId() == 1)).setText("1"); // cases, 12 units each
        ((EditText) WorkTabs.find(list, v -> v instanceof ExtendedEditText && v.getId() == 2)).setText("2"); // units
        loadout.findViewById(R.id.transferBtn).performClick();
        // Confirms the chosen user in the dialog, which sends the transfer.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dropdownvals_oky).performClick();

        WorkTabs.await("transfer", () -> !WorkTabs.requests(server, "loadouts/transferLoadout").isEmpty());
        return WorkTabs.requests(server, "loadouts/transferLoadout").get(0);
    }

    @Test
    public void aTransferToAnotherUserPostsTheUnitsTheVanStockFallsBy() throws Exception {
        StandInServer.Request sent = transferFourteenUnits("{\"Result\": true, \"Reason\": \"\"}");
        assertEquals("8", sent.getFormValue("data[touser_id]"));
        assertEquals("501", sent.getFormValue("data[skunits][0][skunit_id]"));
        assertEquals("14", sent.getFormValue("data[skunits][0][quantity]"));
        WorkTabs.await("transfer result", () -> WorkTabs.rows("select quantity from TelvanoStartingLoadout where skunit_id='501'").contains("10"));
        assertEquals("[10]", WorkTabs.rows("select quantity from TelvanoStartingLoadout where skunit_id='501'").toString());
    }

    @Test
    public void aRefusedTransferLeavesTheVanStock() throws Exception {
        transferFourteenUnits("{\"Result\": false, \"Reason\": \"Transfer not allowed\"}");
        // The toast shows the refusal reason followed by three line breaks, and the text must
        // match exactly.
        WorkTabs.await("refusal", () -> "Transfer not allowed\n\n\n".equals(AppTestSupport.latestToast()));
        // On refusal the van stock stays at 24.
        assertEquals("[24]", WorkTabs.rows("select quantity from TelvanoStartingLoadout where skunit_id='501'").toString());
    }
}
