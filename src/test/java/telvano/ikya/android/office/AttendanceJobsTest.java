package telvano.ikya.android.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.AttendanceView;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.UpdateUserInfoProfileActivity;
import telvano.ikya.android.activity.UserAttendanceDetailActivity;
import telvano.ikya.android.activity.UsersAttendanceActivity;
import telvano.ikya.android.model.GetGpsLocationModel;
import telvano.ikya.android.sales_tab.AndroidCamera;

/**
 * Attendance and profile (jobs 39-43): own attendance after login, the profile it may ask for,
 * and a supervisor's team list with approval and marking for a member.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest extends OfficeTestBase {
    private ShadowLocationManager location;

    @Before
    public void device() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        location = shadowOf(manager);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        camera();
    }

    /** The screen the default test user reaches after login. */
    private AttendanceView attendance(String... overlays) throws Exception {
        server = AppTestSupport.startServer(overlays);
        Intent next = AppTestSupport.login();
        assertEquals(AttendanceView.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AttendanceView.class, next).setup().get();
    }

    /** A GPS fix for the location lookup the app has started. */
    private void fix() {
        AppTestSupport.giveFix(18.52, 73.85);
    }

    /** A GPS report without an accuracy, which ends the lookup without a fix. */
    private void noFix() {
        assertTrue(AppTestSupport.waitUntil(() -> Thread.getAllStackTraces().values().stream().anyMatch(
                stack -> Arrays.stream(stack).anyMatch(f -> f.getMethodName().equals("waitForLocationUpdates")
                        && f.getClassName().equals(GetGpsLocationModel.class.getName())))));
        location.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
    }

    @Test
    public void presentWithATypeIsSentAtTheGpsFixThenHomeOpens() throws Exception {
        AttendanceView view = attendance();
        assertTrue(texts(view.getWindow().getDecorView()).contains("[Asha Rao][14 Market Road, Pune]"));
        view.findViewById(R.id.attendance_present).performClick();
        android.app.Dialog types = latestDialog();
        assertTrue(texts(types.getWindow().getDecorView()).contains("[In market][In office]"));
        types.findViewById(R.id.area_submit).performClick();
        fix();

        StandInServer.Request sent = request("attendances/apiMarkAttendance");
        assertEquals("1", sent.getFormValue("data[Attendance][present]"));
        assertEquals("1", sent.getFormValue("data[Attendance][presenttype_id]"));
        assertEquals("18.52", sent.getFormValue("data[Attendance][latitude]"));
        assertEquals("73.85", sent.getFormValue("data[Attendance][longitude]"));
        assertTrue(AppTestSupport.waitUntil(() -> "Attendance marked successfully".equals(AppTestSupport.latestToast())));
        assertEquals(MainTabbedActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app().getApplicationModel().getAttendanceModel().isAttendanceNotDone());
    }

    @Test
    public void withoutAFixPresentIsNotSentAndTheUserTriesAgain() throws Exception {
        AttendanceView view = attendance();
        view.findViewById(R.id.attendance_present).performClick();
        latestDialog().findViewById(R.id.area_submit).performClick();
        noFix();
        assertTrue(AppTestSupport.waitUntil(() -> view.findViewById(R.id.attendance_present).isEnabled()));
        assertTrue(alertMessage().startsWith("Location is not available."));

        view.findViewById(R.id.attendance_present).performClick();
        latestDialog().findViewById(R.id.area_submit).performClick();
        fix();
        assertEquals("18.52", request("attendances/apiMarkAttendance").getFormValue("data[Attendance][latitude]"));
    }

    @Test
    public void leaveOverTheAnnualLimitIsMarkedUnpaidOnlyWhenConfirmed() throws Exception {
        AttendanceView view = attendance("companies/getinfo.json", company("leavetakencurrentyear", "12"));
        view.findViewById(R.id.attendance_absent).performClick();
        latestDialog().findViewById(R.id.area_submit).performClick();
        assertTrue(alertMessage().startsWith("You have already crossed annual limit of leaves. This will be marked as UNPAID leave."));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(view.findViewById(R.id.attendance_absent).isEnabled());

        view.findViewById(R.id.attendance_absent).performClick();
        latestDialog().findViewById(R.id.area_submit).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        fix();
        StandInServer.Request sent = request("attendances/apiMarkAttendance");

        assertEquals("0", sent.getFormValue("data[Attendance][present]"));
        assertEquals("1", sent.getFormValue("data[Attendance][leavetype_id]"));
        assertNull(sent.getFormValue("data[Attendance][presenttype_id]"));
        assertEquals(1, count("attendances/apiMarkAttendance"));
    }

    @Test
    public void gpsOffStopsMarkingAndARefusalLeavesItUndone() throws Exception {
        AttendanceView view = attendance("attendances/apiMarkAttendance.json",
                "{\"Result\": false, \"Reason\": \"Attendance window closed\"}");
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        view.findViewById(R.id.attendance_present).performClick();
        assertEquals(view.getString(R.string.GPScheck), alertMessage());
        assertEquals(0, count("apiMarkAttendance"));

        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        view.findViewById(R.id.attendance_present).performClick();
        latestDialog().findViewById(R.id.area_submit).performClick();
        fix();
        assertNotNull(request("attendances/apiMarkAttendance"));
        assertTrue(AppTestSupport.waitUntil(() -> "Attendance window closed\n".equals(AppTestSupport.latestToast())));
        assertTrue(view.findViewById(R.id.attendance_present).isEnabled());
        assertTrue(app().getApplicationModel().getAttendanceModel().isAttendanceNotDone());
    }

    @Test
    public void aMissingCompulsoryProfileIsCreatedWithPhotoAndLocation() throws Exception {
        AttendanceView view = attendance("companies/getinfo.json", company("profilepiccompulsary", "1"));
        view.findViewById(R.id.attendance_present).performClick();
        assertTrue(alertMessage().startsWith("Your profile is not created."));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent toProfile = shadowOf(view).getNextStartedActivityForResult().intent;
        assertEquals(UpdateUserInfoProfileActivity.class.getName(), toProfile.getComponent().getClassName());
        assertEquals(0, count("apiMarkAttendance"));

        UpdateUserInfoProfileActivity profile = Robolectric.buildActivity(UpdateUserInfoProfileActivity.class, toProfile).setup().get();
        assertEquals("asha.rao@example.com", ((EditText) profile.findViewById(R.id.email_et)).getText().toString());
        profile.findViewById(R.id.take_picture).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(AndroidCamera.class.getName(), camera.getComponent().getClassName());
        assertEquals("6", camera.getStringExtra("save_value"));
        // The camera screen cannot run here; it keeps the picture under "6" as it does.
        app().getApplicationModel().getVisitsModel().getAddPicModel().AddPictureToDb(photo(), "6");
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(profile.findViewById(R.id.take_picture).isEnabled());

        ((EditText) profile.findViewById(R.id.phone_et)).setText("9000000099");
        profile.findViewById(R.id.submit_up).performClick();
        assertEquals("Finding your current location", AppTestSupport.latestToast());
        assertTrue(profile.isFinishing());
        fix();

        StandInServer.Request sent = request("users/updateuserinfo/5");
        assertEquals("9000000099", sent.getFormValue("data[User][phoneno]"));
        assertEquals("asha.rao@example.com", sent.getFormValue("data[User][email]"));
        assertEquals("18.52", sent.getFormValue("data[User][latitude]"));
        assertTrue(sent.getParts().stream().anyMatch(p -> p.getName().equals("data[User][picture]") && p.getSize() > 0));
        assertTrue(AppTestSupport.waitUntil(() -> "Profile updated.".equals(AppTestSupport.latestToast())));
        assertEquals("1", query("select count(*) from TelvanoUsersProfilePic"));
        assertEquals("9000000099", query("select phone_number from TelvanoUserInfo"));
    }

    /** The home screen's Team Attendance menu, with the company setting for marking reportees. */
    private UsersAttendanceActivity team(String markReportees) throws Exception {
        return teamOf(company("markreporteeattendance", markReportees));
    }

    /** The home screen's Team Attendance menu, with this company info and these further server answers. */
    private UsersAttendanceActivity teamOf(String companyInfo, String... answers) throws Exception {
        List<String> served = new ArrayList<>(Arrays.asList("users/getuserinfo.json", flags("attendance", 0),
                "companies/getinfo.json", companyInfo));
        served.addAll(Arrays.asList(answers));
        server = AppTestSupport.startServer(served.toArray(new String[0]));
        MainTabbedActivity main = home();
        shadowOf(main).clickMenuItem(R.id.menu_team_attendance);
        return next(main, UsersAttendanceActivity.class);
    }

    @Test
    public void supervisorRejectsAMembersAttendanceWithAReason() throws Exception {
        UsersAttendanceActivity team = team("0");
        ListView list = team.findViewById(R.id.list);
        String ravi = texts(rows(list).get(0));
        assertTrue(ravi, ravi.contains("[Ravi Kumar][present\n[09:12:00]]"));
        assertTrue(texts(rows(list).get(1)).contains("[Meena Shah][Enter Remark]"));

        shadowOf(list).performItemClick(0);
        UserAttendanceDetailActivity detail = next(team, UserAttendanceDetailActivity.class);
        detail.findViewById(R.id.disapprove).performClick();
        Spinner reasons = detail.findViewById(R.id.dropdown_reason);
        assertEquals("Out of stock", reasons.getSelectedItem());
        detail.findViewById(R.id.submit_button_user_attendance_detail).performClick();
        assertNotNull(request("attendances/approveAttendance/901/6/Rejected/1"));
        assertTrue(AppTestSupport.waitUntil(detail::isFinishing));
        assertNull(app().getApplicationModel().getUserAttendanceModel().getUsersAttendanceStatusModel()
                .getUsersAttendanceStatus().getData().getAttendanceStatus().get("6"));
    }

    @Test
    public void supervisorMarksAMemberPresentOrLeavesARemark() throws Exception {
        UsersAttendanceActivity team = team("1");
        ListView list = team.findViewById(R.id.list);
        assertTrue(texts(rows(list).get(1)).contains("[Meena Shah][Mark Attendance]"));
        shadowOf(list).performItemClick(1);
        UserAttendanceDetailActivity detail = next(team, UserAttendanceDetailActivity.class);
        detail.findViewById(R.id.mark_present).performClick();
        latestDialog().findViewById(R.id.area_submit).performClick();
        StandInServer.Request sent = request("attendances/apiMarkAttendance/7");
        assertEquals("7", sent.getFormValue("data[Attendance][user_id]"));
        assertEquals("1", sent.getFormValue("data[Attendance][present]"));
        assertEquals("Approved", sent.getFormValue("data[Attendance][approvalstatus]"));
        assertTrue(AppTestSupport.waitUntil(detail::isFinishing));
        assertEquals("present", app().getApplicationModel().getUserAttendanceModel().getUsersAttendanceStatusModel()
                .getUsersAttendanceStatus().getData().getAttendanceStatus().get("7").getStatus());
    }

    @Test
    public void aMarkTheServerRefusesIsNotShownAsMarked() throws Exception {
        UsersAttendanceActivity team = teamOf(company("markreporteeattendance", "1"),
                "attendances/apiMarkAttendance.json", "{\"Result\": false, \"Reason\": \"Attendance window closed\"}");
        ListView list = team.findViewById(R.id.list);
        rows(list);
        shadowOf(list).performItemClick(1);
        UserAttendanceDetailActivity detail = next(team, UserAttendanceDetailActivity.class);
        detail.findViewById(R.id.mark_present).performClick();
        latestDialog().findViewById(R.id.area_submit).performClick();
        assertNotNull(request("attendances/apiMarkAttendance/7"));
        assertTrue(AppTestSupport.waitUntil(detail::isFinishing));
        assertNull(app().getApplicationModel().getUserAttendanceModel().getUsersAttendanceStatusModel()
                .getUsersAttendanceStatus().getData().getAttendanceStatus().get("7"));
    }

    @Test
    public void supervisorMarksAMemberAbsentWhenTheCompanyHasNoLeaveTypes() throws Exception {
        UsersAttendanceActivity team = teamOf(
                company("markreporteeattendance", "1").replaceFirst("\"Leavetypes\": \\[[^\\]]*\\]", "\"Leavetypes\": []"));
        ListView list = team.findViewById(R.id.list);
        rows(list);
        shadowOf(list).performItemClick(1);
        UserAttendanceDetailActivity detail = next(team, UserAttendanceDetailActivity.class);
        detail.findViewById(R.id.mark_absent).performClick();
        latestDialog().findViewById(R.id.area_submit).performClick();
        StandInServer.Request sent = request("attendances/apiMarkAttendance/7");
        assertEquals("0", sent.getFormValue("data[Attendance][present]"));
        assertTrue(AppTestSupport.waitUntil(detail::isFinishing));
    }

    @Test
    public void withoutMarkingRightsAMemberGetsARemark() throws Exception {
        UsersAttendanceActivity team = team("0");
        ListView list = team.findViewById(R.id.list);
        rows(list);
        shadowOf(list).performItemClick(1);
        UserAttendanceDetailActivity detail = next(team, UserAttendanceDetailActivity.class);
        ((Spinner) detail.findViewById(R.id.remark_spinner)).setSelection(0);
        AppTestSupport.waitUntil(() -> detail.findViewById(R.id.submit_edittext).isShown());
        ((EditText) detail.findViewById(R.id.submit_edittext)).setText("on 12 May");
        detail.findViewById(R.id.submit_remark).performClick();
        StandInServer.Request sent = request("attendances/apiMarkAttendance/7");
        assertEquals("Not Marked", sent.getFormValue("data[Attendance][status]"));
        assertEquals("SEC Resigned on 12 May", sent.getFormValue("data[Attendance][remark]"));
    }
}
