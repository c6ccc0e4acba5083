package telvano.ikya.android.outlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import server.StandInServer;

import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.maps.MapActivity;

/** The outlet's Info tab: profile and history, location, edit, enrolment. */
@RunWith(RobolectricTestRunner.class)
public class OutletInfoTest extends OutletVisitTestBase {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> texts(View v) {
        List<String> all = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            all.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all;
    }

    @Test
    public void theInfoTabShowsTheProfileAndARefreshBringsTheOutletsHistory() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo());
        Activity info = startTab(visit, "tabOutlet Info");
        assertEquals("101. Shree Ganesh Stores", text(info, R.id.outlet_name_text));
        assertEquals("3 Market Road, Pune", text(info, R.id.outlet_address));
        assertEquals("Call: 9000000101", text(info, R.id.outlet_call));
        info.findViewById(R.id.outlet_call).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000101", dial.getDataString());

        // no history yet; the refresh brings the outlet's last collections as a page
        assertFalse(texts(info.getWindow().getDecorView()).contains("V-17"));
        info.findViewById(R.id.outletSync).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> texts(info.getWindow().getDecorView()).contains("V-17")));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.getPath().equals("/outlets/getdetail/101")));
        List<String> shown = texts(info.getWindow().getDecorView());
        assertEquals(Arrays.asList("Date", "Mode", "Voucher No.", "Amount", "", "05 Jan 2026", "Cash", "V-17", "500"),
                shown.subList(shown.indexOf("Date"), shown.indexOf("500") + 1));
    }

    @Test
    public void draggingTheMarkerOnTheMapCorrectsTheOutletsLocation() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("editoutletlocation", 1, "updateoutletlocationviamap", 1),
                "outlets/edit.json", "{\"Result\": \"true\", \"Reason\": \"Outlet updated.\", \"outletid\": \"101\"}");
        Activity info = startTab(visit, "tabOutlet Info");
        assertEquals("Update Existing Location", text(info, R.id.mapview));
        info.findViewById(R.id.mapview).performClick();
        Intent toMap = shadowOf(info).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
        assertEquals(18.5204, toMap.getDoubleExtra("latitude", 0), 1e-9);

        MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
        View surface = fragment.getView();
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 2f;
        LatLng dropped = fragment.getMap().getProjection().fromScreenLocation(new Point((int) x + 90, (int) y + 60));
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 45, y + 30, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + 90, y + 60, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + 90, y + 60, 0));
        map.findViewById(R.id.submitLocation).performClick();

        assertTrue(AppTestSupport.waitUntil(map::isFinishing));
        assertEquals("Location updated successfully", AppTestSupport.latestToast());
        StandInServer.Request edit = server.getRequests().stream().filter(r -> r.getPath().equals("/outlets/edit/101")).findFirst().get();
        assertEquals(String.valueOf(dropped.latitude), edit.getFormValue("data[Outlet][latitude]"));
        assertEquals(String.valueOf(dropped.longitude), edit.getFormValue("data[Outlet][longitude]"));
        assertEquals(String.valueOf(dropped.latitude), app().getApplicationModel().getmAddOutletModel()
                .getStringForSqlQuery("select latitude from TelvanoBeatWiseOutlets where outlet_id='101'"));
        assertEquals(String.valueOf(dropped.latitude), app().getApplicationModel().getVisitsModel().getActiveVisitData().getLatitude());
    }

    @Test
    public void updatingTheLocationSendsTheGpsFixOnceConfirmed() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("editoutletlocation", 1),
                "outlets/edit.json", "{\"Result\": \"true\", \"Reason\": \"Outlet updated.\", \"outletid\": \"101\"}");
        Activity info = startTab(visit, "tabOutlet Info");
        info.findViewById(R.id.mapview).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Existing location will be updated. Do you want to overwrite the current location?",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        giveFix(18.5311, 73.8446);

        assertTrue(AppTestSupport.waitUntil(() -> server.getRequests().stream().anyMatch(r -> r.getPath().equals("/outlets/edit/101"))));
        StandInServer.Request edit = server.getRequests().stream().filter(r -> r.getPath().equals("/outlets/edit/101")).findFirst().get();
        assertEquals("18.5311", edit.getFormValue("data[Outlet][latitude]"));
        assertEquals("73.8446", edit.getFormValue("data[Outlet][longitude]"));
    }
}
