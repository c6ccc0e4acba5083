package telvano.ikya.android.worktabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.main_tab.LoadoutActivity;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;

/** J35: requesting a van loadout, as the order screens send the user to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class LoadoutJobTest extends AppTestBase {
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Enters 2 cases of the first product in the loadout screen and presses Submit. */
    private LoadoutActivity requestTwoCases(String... overlays) throws Exception {
        String[] all = new String[overlays.length + 2];
        all[0] = "users/getuserinfo.json";
        all[1] = WorkTabs.userInfo("attendance=0", "sale=1");
        System.arraycopy(overlays, 0, all, 2, overlays.length);
        server = AppTestSupport.startServer(all);
        WorkTabs.syncProducts(WorkTabs.main());
        LoadoutActivity loadout = Robolectric.buildActivity(LoadoutActivity.class,
                new Intent(WorkTabs.model().getApplication(), LoadoutActivity.class)).setup().visible().get();
        View list = loadout.findViewById(R.id.products);
        WorkTabs.await("products", () -> WorkTabs.find(list, v -> v instanceof ExtendedEditText) != null);
        ((EditText) WorkTabs.find(list, v -> v instanceof ExtendedEditText)).setText("2");
        loadout.findViewById(R.id.button1).performClick();
        WorkTabs.await("loadout request", () -> !WorkTabs.requests(server, "loadouts/addmultiple").isEmpty());
        return loadout;
    }

    @Test
    public void aRequestedLoadoutIsSentAndTheVanStockRefreshed() throws Exception {
        requestTwoCases();
        StandInServer.Request sent = WorkTabs.requests(server, "loadouts/addmultiple").get(0);
        assertEquals("501", sent.getFormValue("data[Loadout][0][skunit_id]"));
        assertEquals("2", sent.getFormValue("data[Loadout][0][cases]"));
        WorkTabs.await("van stock", () -> !WorkTabs.rows("select * from TelvanoStartingLoadout").isEmpty());
        assertTrue(WorkTabs.rows("select * from TelvanoStartingLoadout").toString().contains("501"));
    }

    @Test
    public void aRefusedLoadoutNamesTheProductShortOfStock() throws Exception {
        LoadoutActivity loadout = requestTwoCases("loadouts/addmultiple.json",
                "{\"Result\": false, \"Reason\": \"Insufficient inventory\", \"insufficientSku\": [{\"id\": \"501\"}]}");
        TextView shortOf = (TextView) loadout.findViewById(R.id.insufficient_inventory);
        WorkTabs.await("refusal", () -> shortOf.getVisibility() == View.VISIBLE);
        assertEquals("Insufficient Products: \nSunrise Tea 250g\n", shortOf.getText().toString());
        assertTrue(loadout.findViewById(R.id.button1).isEnabled());
        assertTrue(WorkTabs.requests(server, "loadouts/getloadininfo").isEmpty());
    }
}
