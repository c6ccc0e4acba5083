package telvano.ikya.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.main_tab.BeatWiseOutletsActivity;
import telvano.ikya.android.model.api.GetBeatWiseOutletModel;

/** The outlet list (tab 0): today's beat and its outlets, switching beat, search (J13), refresh (J14), not visited (J15). */
@RunWith(RobolectricTestRunner.class)
public class OutletListTest extends HomeTestBase {

    static String withSecondBeat() throws Exception {
        String outlets = AppTestSupport.data("outlets/getbeatwiseoutletsnew.json");
        int beats = outlets.indexOf("\"Beats\": [") + "\"Beats\": [".length();
        String second = "{\"Beat\": {\"beat_id\": \"22\", \"beat_name\": \"Station Road\", \"Outlets\": [{\"Outletid\": \"103\","
                + " \"Outlet\": {\"id\": \"103\", \"area_id\": \"7\", \"name\": \"Sai Provisions\", \"approved\": \"1\","
                + " \"outletstage_id\": \"1\", \"outletcategory_id\": \"1\", \"warehouse_id\": \"3\"},"
                + " \"Salehistorycolor\": {\"value\": [], \"color\": \"\"}}]}},";
        return outlets.substring(0, beats) + second + outlets.substring(beats);
    }

    private BeatWiseOutletsActivity openOutletList() {
        BeatWiseOutletsActivity outlets = openTab(loginToHome(), "outletlist");
        ListView list = outlets.findViewById(R.id.temp_list);
        assertTrue(AppTestSupport.waitUntil(() -> names(list).size() == 2));
        return outlets;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Cursor row = (Cursor) adapter.getItem(i);
            names.add(row.getString(row.getColumnIndex("name")));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void todaysBeatListsItsOutletsAnotherBeatCanBeChosenAndTheListSearched() throws Exception {
        startServer("outlets/getbeatwiseoutletsnew.json", withSecondBeat());
        BeatWiseOutletsActivity outlets = openOutletList();
        ListView list = outlets.findViewById(R.id.temp_list);
        Spinner beats = outlets.findViewById(R.id.selectBeat);
        // the list shows each beat with its outlet count
        assertEquals("Market Road(2)", beats.getSelectedItem());
        assertEquals(Arrays.asList("New Laxmi Traders", "Shree Ganesh Stores"), names(list));

        ((EditText) outlets.findViewById(R.id.search_editText)).setText("ganesh");
        assertEquals(Collections.singletonList("Shree Ganesh Stores"), names(list));
        ((EditText) outlets.findViewById(R.id.search_editText)).setText("");
        assertEquals(2, names(list).size());

        beats.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("Station Road(1)", beats.getSelectedItem());
        assertEquals(Collections.singletonList("Sai Provisions"), names(list));
        assertEquals("Station Road(1)", app().getApplicationModel().getTodaysBeatModel().getSavedBeatName());
    }

    @Test
    public void anOutletsCaddressIsStoredWithTheBeatsOutlets() throws Exception {
        startServer("outlets/getbeatwiseoutletsnew.json",
                AppTestSupport.data("outlets/getbeatwiseoutletsnew.json").replaceFirst("\"caddress\": \"\"", "\"caddress\": \"Near Bus Stand\""));
        openOutletList();
        assertEquals(Arrays.asList("101|3 Market Road, Pune|Near Bus Stand|false"),
                rows("select outlet_id, address, caddress, draft from TelvanoBeatWiseOutlets where outlet_id='101'"));
    }

    @Test
    public void refreshingDownloadsTheBeatsOutletsAgain() throws Exception {
        startServer();
        BeatWiseOutletsActivity outlets = openOutletList();
        ListView list = outlets.findViewById(R.id.temp_list);
        serve("outlets/getbeatwiseoutletsnew.json",
                AppTestSupport.data("outlets/getbeatwiseoutletsnew.json").replace("New Laxmi Traders", "Laxmi Traders and Sons"));
        int before = requests("outlets/getbeatwiseoutletsnew").size();

        outlets.findViewById(R.id.sync_beat).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(org.robolectric.Shadows.shadowOf(ask).getMessage().toString().startsWith("This process will take some time."));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppTestSupport.waitUntil(() -> names(list).contains("Laxmi Traders and Sons")));
        assertEquals(before + 1, requests("outlets/getbeatwiseoutletsnew").size());
    }

    @Test
    public void aBeatDownloadThatCannotReachTheServerIsStartedAgainOnTheNextCall() throws Exception {
        startServer();
        loginToHome();
        GetBeatWiseOutletModel model = app().getApplicationModel().getBeatWiseOutletModel();
        model.clear();
        ShadowLooper.idleMainLooper();
        int port = server.getPort();
        server.stop();
        model.getBeatWiseOutlets();
        assertTrue(AppTestSupport.waitUntil(() -> app().ApiStateChecker().getOpstate(Api.GET_BEATWISEOUTLETS) == OpStates.OPERATION_RESULT_FALSE));

        server = new StandInServer((File) ReflectionHelpers.getField(server, "mDataDir"), port).start();
        model.getBeatWiseOutlets();
        assertTrue(AppTestSupport.waitUntil(() -> rows("select beat_name from TelvanoBeats").equals(Collections.singletonList("Market Road (2)"))));
    }

    /** Turns the device's Wi-Fi and mobile data off or on. */
    private static void network(boolean on) {
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            shadowOf(network).setNetworkInfo(type, info);
            shadowOf(network).setActiveNetworkInfo(info);
        }
    }

    @Test
    public void outletDetailsAskedForWithoutNetworkAreFetchedWhenAskedForAgainOnline() throws Exception {
        startServer();
        loginToHome();
        GetBeatWiseOutletModel model = app().getApplicationModel().getBeatWiseOutletModel();
        int before = requests("outlets/getoutletdetail").size();
        network(false);
        model.getOutletDetails();
        network(true);
        model.getOutletDetails();
        assertTrue(AppTestSupport.waitUntil(() -> requests("outlets/getoutletdetail").size() == before + 1));
    }

    @Test
    public void aBeatDownloadThatCannotStartWithoutNetworkKeepsNoWakeLock() throws Exception {
        startServer();
        loginToHome();
        GetBeatWiseOutletModel model = app().getApplicationModel().getBeatWiseOutletModel();
        model.clear();
        ShadowLooper.idleMainLooper();
        network(false);
        model.getBeatWiseOutlets();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void anOutletMarkedNotVisitedIsStoredWithItsReasonAndUploaded() throws Exception {
        startServer("notvisiteddetails/add.json", "{\"Result\": true, \"Reason\": \"Saved\"}");
        BeatWiseOutletsActivity outlets = openOutletList();
        ListView list = outlets.findViewById(R.id.temp_list);
        int ganesh = 0;
        while (!"Shree Ganesh Stores".equals(((Cursor) list.getAdapter().getItem(ganesh)).getString(
                ((Cursor) list.getAdapter().getItem(ganesh)).getColumnIndex("name")))) {
            ganesh++;
        }

        list.getOnItemLongClickListener().onItemLongClick(list, null, ganesh, ganesh);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner reasons = dialog.findViewById(R.id.notVisitedReasons);
        assertEquals(2, reasons.getCount());
        reasons.setSelection(1);
        ((EditText) dialog.findViewById(R.id.notVisitedComment)).setText("Owner travelling");
        dialog.findViewById(R.id.notVisitedSubmit).performClick();

        // the beat as the beat list names it, with its outlet count
        assertEquals(Collections.singletonList("101|2|21|Market Road(2)|Owner travelling|0"), rows(
                "select outlet_id, notvisitedreason_id, beat_id, beat_name, comment, done from TelvanoNotvisiteddetails"));
        assertEquals(Collections.singletonList("0"), rows("select visited from TelvanoBeatWiseOutlets where outlet_id='101'"));

        // the background upload (J48), run now as the manual sync runs it
        app().sendOfflineData(true, false);
        StandInServer.Request sent = requests("notvisiteddetails/add/json").get(0);
        assertEquals("101", sent.getFormValue("data[Notvisiteddetail][outlet_id]"));
        assertEquals("2", sent.getFormValue("data[Notvisiteddetail][notvisitedreason_id]"));
        assertEquals("Owner travelling", sent.getFormValue("data[Notvisiteddetail][remarks]"));
        assertEquals(Collections.singletonList("1"), rows("select done from TelvanoNotvisiteddetails"));
    }

    @Test
    public void withoutReasonsNoOutletCanBeMarkedNotVisited() throws Exception {
        startServer("notvisitedreasons/getreasons.json", "{\"Reason\": \"\", \"Notvisitedreason\": []}");
        BeatWiseOutletsActivity outlets = openOutletList();
        ListView list = outlets.findViewById(R.id.temp_list);
        Dialog before = ShadowDialog.getLatestDialog();

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);

        assertEquals("Please configure Not visited reasons", AppTestSupport.latestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(Collections.emptyList(), rows("select id from TelvanoNotvisiteddetails"));
    }
}
