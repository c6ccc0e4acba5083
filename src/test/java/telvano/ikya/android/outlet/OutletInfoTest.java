package telvano.ikya.android.outlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import server.StandInServer;

import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.PostEnrolementActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.main_tab.AddOutletsActivity;
import telvano.ikya.android.main_tab.ContactManagementActivity;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.sales_tab.OutletInformationActivity;
import telvano.ikya.android.sync.CustomSettings;
import telvano.ikya.android.maps.MapActivity;

/** The outlet's Info tab: profile and history, location, edit, enrolment. */
@RunWith(RobolectricTestRunner.class)
public class OutletInfoTest extends OutletVisitTestBase {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> texts(View v) {
        List<String> all = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            all.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all;
    }

    @Test
    public void theInfoTabShowsTheProfileAndARefreshBringsTheOutletsHistory() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(), "outlets/getdetail.json", AppTestSupport.data("outlets/getdetail.json")
                .replace("\"Collection\": [", "\"Order\": [{\"id\": \"7001\", \"outlet_id\": \"101\", \"fordate\": \"2026-01-04\", \"status\": \"placed\","
                        + " \"Orderdetail\": [{\"id\": \"1\", \"order_id\": \"7001\", \"skunit_id\": \"501\", \"quantity\": \"4\", \"amount\": \"440\","
                        + " \"discount\": \"0\", \"schemediscount\": \"0\", \"is_Free\": \"0\"}]}], \"Collection\": ["));
        Activity info = startTab(visit, "tabOutlet Info");
        assertEquals("101. Shree Ganesh Stores", text(info, R.id.outlet_name_text));
        assertEquals("3 Market Road, Pune", text(info, R.id.outlet_address));
        assertEquals("Call: 9000000101", text(info, R.id.outlet_call));
        info.findViewById(R.id.outlet_call).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000101", dial.getDataString());

        // no history yet; the refresh brings the outlet's last orders and last collections as pages
        assertFalse(texts(info.getWindow().getDecorView()).contains("7001"));
        info.findViewById(R.id.outletSync).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> texts(info.getWindow().getDecorView()).contains("7001")));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.getPath().equals("/outlets/getdetail/101")));
        List<String> shown = texts(info.getWindow().getDecorView());
        assertEquals(Arrays.asList("Order Id", "Products", "Case,Units", "Amount", "", "04 Jan 2026 (placed)", "7001", "Sunrise Tea 250g", "0,4", "440.00"),
                shown.subList(shown.indexOf("Order Id"), shown.indexOf("440.00") + 1));
        ((ViewPager) info.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        shown = texts(info.getWindow().getDecorView());
        assertEquals(Arrays.asList("Date", "Mode", "Voucher No.", "Amount", "", "05 Jan 2026", "Cash", "V-17", "500"),
                shown.subList(shown.indexOf("Mode") - 1, shown.indexOf("500") + 1));
    }

    @Test
    public void anOutletCustomFieldsPictureLinksToTheStoredPicture() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(), "outlets/getbeatwiseoutletsnew.json", AppTestSupport.data("outlets/getbeatwiseoutletsnew.json")
                .replaceFirst("\"Outletid\": \"101\",", "\"Outletid\": \"101\", \"Customoutletdata\": [{\"custom\": [{\"key\": \"Shop front\", \"value\": \"front7.png\"}]}],"));
        Activity info = startTab(visit, "tabOutlet Info");
        ArrayList<View> found = new ArrayList<>();
        info.getWindow().getDecorView().findViewsWithText(found, "Shop front : front7.png", View.FIND_VIEWS_WITH_TEXT);
        TextView link = (TextView) found.get(0);
        assertEquals("https://s3-ap-southeast-1.amazonaws.com/omspics/front7.png",
                ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].getURL());
    }

    @Test
    public void draggingTheMarkerOnTheMapCorrectsTheOutletsLocation() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("editoutletlocation", 1, "updateoutletlocationviamap", 1));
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
    public void theClassicInfoScreensMapsEntryOpensTheMapAtTheOutlet() throws Exception {
        Activity beat = beatList("users/getuserinfo.json", userInfo());
        // the older outlet info screen, chosen in the settings
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_settings));
        CustomSettings settings = Robolectric.buildActivity(CustomSettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.outletinfo_toggle).performClick();
        settings.onBackPressed();
        OutletInformationActivity info = startTab(enterOutlet(beat, 0), "tabOutlet Info");
        ExpandableListView groups = info.findViewById(R.id.listView);
        int maps = 0;
        while (!"Maps".equals(groups.getExpandableListAdapter().getGroup(maps).toString())) {
            maps++;
        }
        groups.performItemClick(groups.getChildAt(maps), maps, 0);
        AppTestSupport.giveFix(18.5311, 73.8446);

        assertTrue(AppTestSupport.waitUntil(info::isFinishing));
        Intent toMap = shadowOf(info).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
        assertEquals(18.5204, toMap.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(73.8567, toMap.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void updatingTheLocationSendsTheGpsFixOnceConfirmed() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("editoutletlocation", 1));
        Activity info = startTab(visit, "tabOutlet Info");
        info.findViewById(R.id.mapview).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Existing location will be updated. Do you want to overwrite the current location?",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.giveFix(18.5311, 73.8446);

        assertTrue(AppTestSupport.waitUntil(() -> server.getRequests().stream().anyMatch(r -> r.getPath().equals("/outlets/edit/101"))));
        StandInServer.Request edit = server.getRequests().stream().filter(r -> r.getPath().equals("/outlets/edit/101")).findFirst().get();
        assertEquals("18.5311", edit.getFormValue("data[Outlet][latitude]"));
        assertEquals("73.8446", edit.getFormValue("data[Outlet][longitude]"));
    }

    @Test
    public void editingTheOutletSendsTheChangedFieldsAndReturnsToTheInfoTab() throws Exception {
        String fields = "\"outletfields\": ["
                + "{\"Model\": \"Outlet\", \"Column\": \"name\", \"Alias\": \"Name\", \"Type\": \"SingleLineText\", \"Required\": \"1\"},"
                + "{\"Model\": \"Outlet\", \"Column\": \"phoneno\", \"Alias\": \"Phone\", \"Type\": \"mobileno\", \"Required\": \"1\"}]";
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(),
                "companies/getinfo.json", AppTestSupport.data("companies/getinfo.json").replace("\"outletfields\": []", fields));
        syncOutletMasterData();
        Activity info = startTab(visit, "tabOutlet Info");
        info.findViewById(R.id.editOutletbutton).performClick();
        Intent toEdit = shadowOf(info).getNextStartedActivity();
        assertEquals("101", toEdit.getStringExtra("outlet_id"));

        visitController.pause();
        AddOutletsActivity edit = Robolectric.buildActivity(AddOutletsActivity.class, toEdit).setup().get();
        EditText name = edit.getWindow().getDecorView().findViewWithTag("name");
        assertEquals("Shree Ganesh Stores", name.getText().toString());
        name.setText("Shree Ganesh Super Stores");
        assertTrue(edit.findViewById(R.id.addoutlet_button).isEnabled());
        edit.findViewById(R.id.addoutlet_button).performClick();
        AppTestSupport.giveFix(18.5204, 73.8567);
        assertTrue(AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Do you want to enter a transaction at this Outlet"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        StandInServer.Request sent = server.getRequests().stream().filter(r -> r.getPath().equals("/outlets/edit/101")).findFirst().get();
        assertEquals(1, server.getRequests().stream().filter(r -> r.getPath().equals("/outlets/edit/101")).count());
        assertEquals("Shree Ganesh Super Stores", sent.getFormValue("data[Outlet][name]"));
        assertEquals("9000000101", sent.getFormValue("data[Outlet][phoneno]"));
        assertEquals("Shree Ganesh Super Stores", app().getApplicationModel().getmAddOutletModel()
                .getStringForSqlQuery("select name from TelvanoBeatWiseOutlets where outlet_id='101'"));

        // no transaction now: back to the visit with the edit done
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        visitController.resume();
        shadowOf(info).receiveResult(toEdit, Activity.RESULT_OK, new Intent());
        assertEquals("101. Shree Ganesh Super Stores", text(info, R.id.outlet_name_text));
    }

    @Test
    public void editingAStoredContactShowsItsExtraFieldsWhenTheirFormFirstArrives() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("lms", 1), "outlets/getdetail.json", AppTestSupport.data("outlets/getdetail.json")
                .replaceFirst("\"Outletid\": \"101\",", "\"Outletid\": \"101\", \"Outletcontacts\": [{\"name\": \"Anil\", \"phone\": \"9000000111\", \"alternatephone\": \"\","
                        + " \"email\": \"\", \"designation\": \"Owner\", \"Contactformdata\": [{\"contactdata\": [{\"field\": \"Shop#SingleLineText\", \"value\": \"Main road\"}]}]}],"),
                "outlets/getcontactcustomforms.json", "{\"Result\": \"true\", \"Contactforms\": [{\"name\": \"Contact details\","
                + " \"contactstructure\": [{\"type\": \"SingleLineText\", \"settings\": {\"en\": {\"label\": \"Shop\"}}}]}]}");
        syncOutletMasterData();
        Activity info = startTab(visit, "tabOutlet Info");
        // the refresh brings the outlet's stored contact
        info.findViewById(R.id.outletSync).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getmAddOutletModel().getIntForSqlQuery("select count(*) from TelvanoOutletContacts;") == 1));
        // the profile page's edit button (the history pages added by the refresh hold one too)
        ArrayList<View> editButtons = new ArrayList<>();
        info.getWindow().getDecorView().findViewsWithText(editButtons, "Edit outlet", View.FIND_VIEWS_WITH_TEXT);
        editButtons.stream().filter(View::hasOnClickListeners).findFirst().get().performClick();
        visitController.pause();
        AddOutletsActivity edit = Robolectric.buildActivity(AddOutletsActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // the contact's edit button, before any contact form was fetched
        ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.contact_management_dynamic_layout)).getChildAt(0)).getChildAt(3).performClick();
        ContactManagementActivity contact = Robolectric.buildActivity(ContactManagementActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        assertTrue(AppTestSupport.waitUntil(() -> contact.getWindow().getDecorView().findViewWithTag("Shop") != null));
        assertEquals("Main road", ((EditText) contact.getWindow().getDecorView().findViewWithTag("Shop")).getText().toString());
    }

    @Test
    public void enrollingTheOutletSendsItsPicturesAndHidesTheEnrolButton() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("outletenrollment", 1)
                .replace("\"outletenrolmaxlimit\": \"0\"", "\"outletenrolmaxlimit\": \"5\""),
                "enrolledoutlets/enrolloutlet.json", "{\"Result\": true, \"Reason\": \"Outlet enrolled.\"}");
        Activity info = startTab(visit, "tabOutlet Info");
        assertEquals(View.VISIBLE, info.findViewById(R.id.enrolled_button).getVisibility());
        info.findViewById(R.id.enrolled_button).performClick();
        Intent toEnrol = shadowOf(info).getNextStartedActivity();
        assertEquals(PostEnrolementActivity.class.getName(), toEnrol.getComponent().getClassName());

        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        PostEnrolementActivity enrol = Robolectric.buildActivity(PostEnrolementActivity.class, toEnrol).setup().get();
        // without both pictures nothing is sent
        enrol.findViewById(R.id.enrol_submit).performClick();
        assertFalse(enrol.isFinishing());
        for (int position = 1; position <= 2; position++) {
            enrol.findViewById(position == 1 ? R.id.enrol_agreement_pic : R.id.enrol_signature_pic).performClick();
            Intent camera = shadowOf(enrol).getNextStartedActivity();
            assertEquals(AndroidCamera.class.getName(), camera.getComponent().getClassName());
            assertEquals(String.valueOf(12000 + position), camera.getStringExtra("save_value"));
            // what the camera screen stores for these save values
            app().getApplicationModel().getEnrolmentModel().AddPictureToDb(new byte[] {1, 2, (byte) position}, position);
            shadowOf(enrol).receiveResult(camera, Activity.RESULT_OK, new Intent());
        }
        enrol.findViewById(R.id.enrol_submit).performClick();
        assertTrue(enrol.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(enrol).getResultCode());
        assertTrue(AppTestSupport.waitUntil(() -> "1".equals(app().getApplicationModel().getmAddOutletModel()
                .getStringForSqlQuery("select done from TelvanoEnrolementDataList where outlet_id='101'"))));
        StandInServer.Request sent = server.getRequests().stream()
                .filter(r -> r.getPath().equals("/enrolledoutlets/enrolloutlet")).findFirst().get();
        assertEquals("101", sent.getFormValue("data[Enrolledoutlet][outlet_id]"));
        assertEquals(2, sent.getParts().stream().filter(p -> p.getFileName() != null).count());

        shadowOf(info).receiveResult(toEnrol, Activity.RESULT_OK, null);
        assertEquals(View.GONE, info.findViewById(R.id.enrolled_button).getVisibility());
    }

    @Test
    public void theCameraStoresAnEnrolmentPictureWithNoOrientationReading() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("outletenrollment", 1)
                .replace("\"outletenrolmaxlimit\": \"0\"", "\"outletenrolmaxlimit\": \"5\""));
        Activity info = startTab(visit, "tabOutlet Info");
        info.findViewById(R.id.enrolled_button).performClick();
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        PostEnrolementActivity enrol = Robolectric.buildActivity(PostEnrolementActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        enrol.findViewById(R.id.enrol_agreement_pic).performClick();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        AndroidCamera camera = Robolectric.buildActivity(AndroidCamera.class, shadowOf(enrol).getNextStartedActivity()).setup().get();
        // the preview surface comes up as on a device; this one has no orientation sensor
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.camerapreview)).getHolder());
        camera.findViewById(R.id.takepicture).performClick();

        assertTrue(AppTestSupport.waitUntil(camera::isFinishing));
        assertEquals(12001, shadowOf(camera).getResultCode());
        assertNotNull(app().getApplicationModel().getEnrolmentModel().getPicture(1));
    }

    @Test
    public void enrollingWithATargetStoresAndUploadsIt() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("enrolwithtarget", 1),
                "outlettargets/addenrolledtarget.json", "{\"Result\": true, \"Reason\": \"Target added.\"}");
        Activity info = startTab(visit, "tabOutlet Info");
        ((EditText) info.findViewById(R.id.enrolTargetAmount)).setText("25000");
        // the same from and to date is refused
        info.findViewById(R.id.enrolWithTarget).performClick();
        assertEquals("Please enter proper date range. FROM Date cannot be same as TO Date",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        info.findViewById(R.id.enrolToDate_im).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2099, 0, 31);
        picker.findViewById(R.id.ok_submit).performClick();
        info.findViewById(R.id.enrolWithTarget).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> server.getRequests().stream().anyMatch(r -> r.getPath().equals("/outlettargets/addenrolledtarget"))));
        StandInServer.Request sent = server.getRequests().stream()
                .filter(r -> r.getPath().equals("/outlettargets/addenrolledtarget")).findFirst().get();
        assertEquals("25000", sent.getFormValue("data[Outlettarget][amount]"));
        assertEquals("101", sent.getFormValue("data[Outlettarget][outlet_id]"));
        assertTrue(sent.getFormValue("data[Outlettarget][todate]").startsWith("2099-01-31"));
        assertTrue(texts(info.getWindow().getDecorView()).contains("Enrolled : Yes (sync in progress)"));
        assertTrue(AppTestSupport.waitUntil(() -> "1".equals(app().getApplicationModel().getmAddOutletModel()
                .getStringForSqlQuery("select done from TelvanoEnrolWithTarget where outlet_id='101'"))));
    }
}
