package telvano.ikya.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.main_tab.CollateralsActivity;
import telvano.ikya.android.main_tab.PinchZoomActivity;
import telvano.ikya.android.main_tab.PopActivity;
import telvano.ikya.android.main_tab.ShowImageActivity;
import telvano.ikya.android.main_tab.ShowPopImageActivity;

/** The collaterals (J41) and POP material (J42) tabs, down to the zoomed image, and the logged POP viewing time. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest extends HomeTestBase {

    private static Intent clickFirst(AdapterView<?> view) {
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
        return started((android.app.Activity) view.getContext());
    }

    @Test
    public void aCollateralImageOpensInTheSwipeViewAndZoomed() throws Exception {
        startServer("users/getuserinfo.json", userInfo("collaterals", 1));
        serve("skunits/getcollateralinfo.json", "{\"Collaterals\": [{\"Collateral\": {\"name\": \"Price list\","
                + " \"collateral_type\": \"IMAGE\", \"url\": \"" + server.getBaseUrl() + "media/pricelist.png\", \"skunit_id\": \"\"}}]}");
        serve("media/pricelist.png.json", AfterLoginScreensTest.PNG);
        CollateralsActivity collaterals = openTab(loginToHome(), "collaterals");
        GridView grid = collaterals.findViewById(R.id.gridview);
        assertTrue(AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
        File image = new File(app().getFilesDir(), "collateral/pricelist.png");
        assertTrue("the image is fetched for the grid", AppTestSupport.waitUntil(image::exists));

        Intent show = clickFirst(grid);
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("0", show.getStringExtra("position"));
        ShowImageActivity swipe = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();

        Intent zoom = clickFirst((AdapterView<?>) swipe.findViewById(R.id.original_view));
        assertEquals(PinchZoomActivity.class.getName(), zoom.getComponent().getClassName());
        PinchZoomActivity zoomed = Robolectric.buildActivity(PinchZoomActivity.class, zoom).setup().get();
        assertEquals("file://" + image.getAbsolutePath(),
                shadowOf((WebView) zoomed.findViewById(R.id.pinch_zoom)).getLastLoadedUrl());
    }

    @Test
    public void aPopImageNotShownBeforeAttendanceIsFetchedForTheGrid() throws Exception {
        startServer("users/getuserinfo.json", userInfo("pop", 1));
        serve("pops/getpopinfo.json", "{\"Pops\": [{\"Pop\": {\"id\": \"31\", \"name\": \"Festive offer\", \"pop_type\": \"IMAGE\","
                + " \"url\": \"" + server.getBaseUrl() + "media/festive.png\", \"showbeforeattendance\": 0}}]}");
        serve("media/festive.png.json", AfterLoginScreensTest.PNG);
        PopActivity pops = openTab(loginToHome(), "pop");
        GridView grid = pops.findViewById(R.id.gridview);
        assertTrue(AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
        File thumb = new File(app().getFilesDir(), "popthumb/festive.png");
        assertTrue("the image is fetched for the grid", AppTestSupport.waitUntil(thumb::exists));
    }

    @Test
    public void viewingAPopIsTimedStoredAndUploaded() throws Exception {
        startServer("users/getuserinfo.json", userInfo("pop", 1),
                "collateralaccessdetails/save.json", "{\"Result\": true, \"Reason\": \"\"}");
        serve("pops/getpopinfo.json", "{\"Pops\": [{\"Pop\": {\"id\": \"31\", \"name\": \"Festive offer\", \"pop_type\": \"IMAGE\","
                + " \"url\": \"" + server.getBaseUrl() + "media/festive.png\", \"showbeforeattendance\": 0}}]}");
        serve("media/festive.png.json", AfterLoginScreensTest.PNG);
        MainTabbedActivity home = loginToHome();
        PopActivity pops = openTab(home, "pop");
        GridView grid = pops.findViewById(R.id.gridview);
        assertTrue(AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));

        Intent show = clickFirst(grid);
        assertEquals(ShowPopImageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("0", show.getStringExtra("position"));
        // the home screen goes behind the viewer and comes back
        homeController.pause().stop();
        Robolectric.buildActivity(ShowPopImageActivity.class, show).setup().pause().stop().destroy();
        homeController.restart().start().resume();

        List<String> logged = rows("select pop_id, done from TelvanoPopAccess");
        assertEquals(Collections.singletonList("31|0"), logged);
        app().sendOfflineData(true, false);
        StandInServer.Request sent = requests("collateralaccessdetails/save").get(0);
        assertEquals("31", sent.getFormValue("data[Collateralaccessdetail][0][pop_id]"));
        assertEquals("5", sent.getFormValue("data[Collateralaccessdetail][0][user_id]"));
        assertEquals(Collections.singletonList("1"), rows("select done from TelvanoPopAccess"));
    }

    @Test
    public void twoPopViewsArePostedOneEachWithItsOwnValues() throws Exception {
        startServer("users/getuserinfo.json", userInfo("pop", 1),
                "collateralaccessdetails/save.json", "{\"Result\": true, \"Reason\": \"\"}");
        String pop = "{\"Pop\": {\"id\": \"%s\", \"name\": \"%s\", \"pop_type\": \"IMAGE\", \"url\": \""
                + server.getBaseUrl() + "media/festive.png\", \"showbeforeattendance\": 0}}";
        serve("pops/getpopinfo.json", "{\"Pops\": [" + String.format(pop, "31", "Festive offer") + ", "
                + String.format(pop, "32", "Summer offer") + "]}");
        serve("media/festive.png.json", AfterLoginScreensTest.PNG);
        PopActivity pops = openTab(loginToHome(), "pop");
        GridView grid = pops.findViewById(R.id.gridview);
        assertTrue(AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            homeController.pause().stop();
            homeController.restart().start().resume();
        }

        app().sendOfflineData(true, false);
        List<StandInServer.Request> sent = requests("collateralaccessdetails/save");
        assertEquals(2, sent.size());
        assertEquals("31", sent.get(0).getFormValue("data[Collateralaccessdetail][0][pop_id]"));
        assertEquals("32", sent.get(1).getFormValue("data[Collateralaccessdetail][0][pop_id]"));
        assertEquals(6, sent.get(1).getForm().size());
    }
}
