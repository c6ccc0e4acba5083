package telvano.ikya.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import server.StandInServer;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.service.MobileHealth;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.service.SendLocation;
import telvano.ikya.android.service.SendLocationLegacy;
import telvano.ikya.android.service.TelvanoApi;
import telvano.ikya.android.service.TelvanoService;

/** Services and alarms: location tracking, device health, the bound API. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesJobsTest extends AppTestBase {
    private StandInServer server;

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
    }

    private List<StandInServer.Request> requests(String path) {
        return server.getRequests().stream().filter(r -> r.getPath().equals(path)).collect(Collectors.toList());
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Logs in as a user whose workflow reads the location, with the company's tracking cut-off
     * time, runs the tracking service the login starts and returns the alarm it sets.
     */
    private ShadowAlarmManager.ScheduledAlarm startTracking(String cutoff) throws Exception {
        server = AppTestSupport.startServer(
                "users/getuserinfo.json", AppTestSupport.workflow("attendance", 0)
                        .replaceFirst("\"readgeolocation\": \\d+", "\"readgeolocation\": 1"),
                "companies/getinfo.json", AppTestSupport.data("companies/getinfo.json")
                        .replace("\"locationtrackingcutofftime\": \"21:00:00\"", "\"locationtrackingcutofftime\": \"" + cutoff + "\""),
                "activities/add.json", BackgroundUploadJobsTest.OK);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setLocationEnabled(true);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(MainTabbedActivity.class.getName(), AppTestSupport.login().getComponent().getClassName());

        Intent tracking = shadowOf(app()).getNextStartedService();
        assertEquals(PeriodicUpdationService.class.getName(), tracking.getComponent().getClassName());
        assertEquals(String.valueOf(15 * 60000L), tracking.getStringExtra("timeperiod"));
        Robolectric.buildService(PeriodicUpdationService.class, tracking).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(15 * 60000L, alarm.interval);
        assertEquals(SendLocation.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    private static LocationManager locations() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void locationIsTrackedByAlarmStoredAndSent() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = startTracking("23:59:59");
        LocationManager locations = locations();

        alarm.operation.send();
        assertTrue(AppTestSupport.waitUntil(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty()));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        assertTrue(AppTestSupport.waitUntil(() -> app().getFileStreamPath("track_loc").exists()));

        app().sendOfflineData(true, false);

        List<StandInServer.Request> sent = requests("/activities/add");
        assertEquals(1, sent.size());
        assertEquals("18.5204", sent.get(0).getFormValue("data[Activity][latitude]"));
        assertEquals("73.8567", sent.get(0).getFormValue("data[Activity][longitude]"));
        assertEquals("Location Tracking", sent.get(0).getFormValue("data[Activity][comment]"));
        app().sendOfflineData(true, false);
        assertEquals("sent once", 1, requests("/activities/add").size());
    }

    @Test
    public void afterTheCutOffTimeTheAlarmIsCancelledAndNothingIsRecorded() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = startTracking("00:00:00");
        assertEquals(1, alarms().getScheduledAlarms().size());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(locations()).getLocationUpdateListeners().isEmpty());
    }

    /** A tracking broadcast to the receiver the service picks where Play services are missing, and a GPS fix. */
    private void legacyTrackingFix() throws Exception {
        startTracking("23:59:59");
        app().sendBroadcast(new Intent(app(), SendLocationLegacy.class));
        AppTestSupport.giveFix(SendLocationLegacy.class, 18.5204, 73.8567);
        assertTrue(AppTestSupport.waitUntil(() -> app().getFileStreamPath("track_loc_lastdatetime").exists()));
    }

    @Test
    public void withoutPlayServicesTheTrackingFixIsTaken() throws Exception {
        legacyTrackingFix();
        assertTrue(app().getFileStreamPath("track_loc").exists());
    }

    @Test
    public void withoutPlayServicesTheTrackingFixIsStoredAndSent() throws Exception {
        legacyTrackingFix();
        app().sendOfflineData(true, false);
        List<StandInServer.Request> sent = requests("/activities/add");
        assertEquals(1, sent.size());
        assertEquals("18.5204", sent.get(0).getFormValue("data[Activity][latitude]"));
        assertEquals("Location Tracking", sent.get(0).getFormValue("data[Activity][comment]"));
    }

    @Test
    public void withoutPlayServicesTheTrackingBroadcastLastsUntilTheFixIsStored() throws Exception {
        startTracking("23:59:59");
        Boolean[] storedWhenEnded = new Boolean[1];
        app().sendOrderedBroadcast(new Intent(app(), SendLocationLegacy.class), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                storedWhenEnded[0] = app().getFileStreamPath("track_loc").exists();
            }
        }, null, 0, null, null);
        AppTestSupport.giveFix(SendLocationLegacy.class, 18.5204, 73.8567);
        assertTrue(AppTestSupport.waitUntil(() -> storedWhenEnded[0] != null));
        assertTrue("the broadcast ended before the fix was stored", storedWhenEnded[0]);
    }

    @Test
    public void theTrackingAlarmCarriesNoTransactionIdOfASalesLocation() throws Exception {
        // a sale's location, asked for as the submit screens ask, before and after tracking starts
        Intent sale = new Intent(app(), PeriodicUpdationService.class).putExtra("timeperiod", "3000").putExtra("transactionId", "INV-7");
        Robolectric.buildService(PeriodicUpdationService.class, sale).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = startTracking("23:59:59");
        assertNull(shadowOf(alarm.operation).getSavedIntent().getStringExtra("transactionId"));

        Robolectric.buildService(PeriodicUpdationService.class, sale).create().startCommand(0, 2);
        assertNull(shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("transactionId"));
    }

    @Test
    public void deviceHealthAlarmsStaySetForTheThreeTimesOfDay() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login();
        app().scheduleAlarm();
        List<String> times = alarms().getScheduledAlarms().stream().filter(a -> a.interval == AlarmManager.INTERVAL_DAY)
                .map(a -> new SimpleDateFormat("HH:mm").format(new Date(a.triggerAtTime))).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("09:30", "13:30", "17:30"), times);
    }

    @Test
    public void theMorningAlarmRecordsDeviceHealthAndSendsIt() throws Exception {
        server = AppTestSupport.startServer("users/addmobilehealth.json", "{\"result\": true, \"Reason\": \"Saved\"}");
        AppTestSupport.login();
        // the app's loop schedules the health alarms once the user is known
        app().scheduleAlarm();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        TimeZone zone = TimeZone.getDefault();
        try {
            // the device clock reads 09:30 when the alarm goes off
            long now = System.currentTimeMillis();
            long offset = ((9 * 3600 + 30 * 60 + 5) * 1000L - now % 86400000L) % 86400000L;
            offset = offset >= 43200000L ? offset - 86400000L : offset < -43200000L ? offset + 86400000L : offset;
            TimeZone.setDefault(new SimpleTimeZone((int) offset, "DeviceAt0930"));
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            TimeZone.setDefault(zone);
        }
        Intent health = shadowOf(app()).getNextStartedService();
        assertNotNull(health);
        assertEquals(MobileHealth.class.getName(), health.getComponent().getClassName());
        assertEquals("MORNING", health.getStringExtra("ALARM_TIME"));

        Robolectric.buildService(MobileHealth.class, health).create().startCommand(0, 1);

        assertTrue(AppTestSupport.waitUntil(() -> !requests("/users/addmobilehealth").isEmpty()));
        String body = requests("/users/addmobilehealth").get(0).getBody();
        assertTrue(body, body.contains("\"mobileHealthData\"") && body.contains("\"user_id\":\"5\""));
        // accepted by the server: the snapshot is not kept to be sent again
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getTableSize("TelvanoMobileHealth") == 0));
    }

    @Test
    public void anotherAppLogsInThroughTheBoundApi() throws Exception {
        server = AppTestSupport.startServer();
        Intent bind = new Intent(TelvanoService.class.getName());
        TelvanoService service = Robolectric.buildService(TelvanoService.class, bind).create().get();
        assertNull("other actions get no API", service.onBind(new Intent("other.action")));
        IBinder binder = service.onBind(bind);
        assertNotNull(binder);

        TelvanoApi.Stub.asInterface(binder).login(AppTestSupport.USER, AppTestSupport.PASSWORD);

        assertTrue(AppTestSupport.waitUntil(() -> app().getDomainUrl().equals(server.getBaseUrl())));
        StandInServer.Request login = requests("/users/pdalogin").get(0);
        assertEquals(AppTestSupport.USER, login.getFormValue("data[User][username]"));
        assertTrue(app().getApplicationModel().getPdaLoginModel().getCoookieSize() > 0);
    }
}
