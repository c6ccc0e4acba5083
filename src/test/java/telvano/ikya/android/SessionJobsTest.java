package telvano.ikya.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;
import telvano.ikya.android.activity.LoginActivity;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.VisitsModel;
import telvano.ikya.android.service.BootReceiver;
import telvano.ikya.android.splashscreen.SplashScreen;
import telvano.ikya.android.sync.SyncApis;

/** App-level jobs: opening the app, keeping the session, wiping data, logging out, the price trigger. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends AppTestBase {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // User info is served with workflow("attendance", 0), under which home() expects login to
        // reach MainTabbedActivity. notvisiteddetails/add answers OK so that uploads succeed.
        server = AppTestSupport.startServer("users/getuserinfo.json", AppTestSupport.workflow("attendance", 0),
                "notvisiteddetails/add.json", BackgroundUploadJobsTest.OK);
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
    }

    private List<String> pathsFrom(int first) {
        return requestsFrom(first).stream().map(StandInServer.Request::getPath).collect(Collectors.toList());
    }

    /**
     * Requests recorded from index first onward; callers pass the size taken before the step they
     * inspect.
     */
    private List<StandInServer.Request> requestsFrom(int first) {
        return server.getRequests().subList(first, server.getRequests().size());
    }

    /** Logs in to the home screen and opens it. */
    private MainTabbedActivity home() {
        Intent next = AppTestSupport.login();
        assertEquals(MainTabbedActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainTabbedActivity.class, next).setup().get();
    }

    @Test
    public void openingTheAppAsksTheLauncherForAShortcutOnlyOnce() {
        // The app is opened twice, and the shortcut broadcast must go out only on the first
        // launch, after which isAppInstalled is true.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Robolectric.buildActivity(SplashScreen.class).setup();

        List<Intent> shortcuts = shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
                .collect(Collectors.toList());
        assertEquals(1, shortcuts.size());
        // The shortcut must open SplashScreen with ACTION_MAIN.
        Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashScreen.class.getName(), target.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, target.getAction());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("isAppInstalled", false));
    }

    @Test
    public void anExpiredSessionIsRenewedSilentlyWithTheStoredLogin() {
        AppTestSupport.login();
        // A pending not-visited record gives the upload pass something to send.
        BackgroundUploadJobsTest.markNotVisited("101", "Shop closed");
        // The session cookie is replaced with one the server rejects.
        String expired = StandInServer.SESSION_COOKIE + "=expired";
        app().setDomainCookie(expired);
        int before = server.getRequests().size();

        // One upload pass must check the session, find it expired and log in again before anything
        // else.
        app().sendOfflineData(true, false);

        // the login's own background calls may still come in between
        List<StandInServer.Request> session = requestsFrom(before).stream()
                .filter(r -> r.getPath().startsWith("/users/isloggedin") || r.getPath().startsWith("/users/pdalogin"))
                .collect(Collectors.toList());
        // There must be exactly two session requests, isloggedin and then pdalogin; the message
        // lists them otherwise.
        assertEquals(session.toString(), 2, session.size());
        assertEquals("/users/isloggedin", session.get(0).getPath());
        StandInServer.Request relogin = session.get(1);
        assertEquals("/users/pdalogin", relogin.getPath());
        // The new login uses the stored username and password as form fields.
        assertEquals(AppTestSupport.USER, relogin.getFormValue("data[User][username]"));
        assertEquals(AppTestSupport.PASSWORD, relogin.getFormValue("data[User][password]"));
        assertNotEquals(expired, app().getDomainCookie());
        assertFalse("nothing is uploaded without a session", pathsFrom(before).contains("/notvisiteddetails/add/json"));

        // the renewed session is live: the next pass goes on without logging in again
        before = server.getRequests().size();
        app().sendOfflineData(true, false);
        assertTrue(pathsFrom(before).contains("/users/isloggedin"));
        assertFalse(pathsFrom(before).contains("/users/pdalogin"));
        assertTrue(pathsFrom(before).contains("/notvisiteddetails/add/json"));
    }

    @Test
    public void clearDataFromTheSyncScreenWipesEverythingAndShowsACleanLogin() {
        MainTabbedActivity home = home();
        shadowOf(home).clickMenuItem(R.id.menu_sync_apis);
        Intent toSync = shadowOf(home).getNextStartedActivity();
        assertEquals(SyncApis.class.getName(), toSync.getComponent().getClassName());
        SyncApis sync = Robolectric.buildActivity(SyncApis.class, toSync).setup().get();

        sync.findViewById(R.id.clear_data).performClick();
        // Clear data asks for confirmation, and only the positive button wipes.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        Intent toLogin = shadowOf(sync).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(toLogin.getBooleanExtra("cleardata", false));
        // After the wipe no database remains and InfoPrefs no longer holds a name.
        assertEquals(0, app().databaseList().length);
        assertFalse(app().getSharedPreferences("InfoPrefs", Context.MODE_PRIVATE).contains("name"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // A login opened with cleardata must not resume a session, and its username field must be
        // empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", ((android.widget.EditText) login.findViewById(R.id.login_username)).getText().toString());
    }

    @Test
    public void logoutFromTheMenuEndsTheSession() {
        MainTabbedActivity home = home();
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(home.isFinishing());

        // LoginActivity runs doLogout; the process kill that follows is a no-op here
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(app().getSharedPreferences("InfoPrefs", Context.MODE_PRIVATE).contains("name"));
        assertFalse(app().getSharedPreferences("Password", Context.MODE_PRIVATE).contains("pwd"));
        assertEquals("", app().getDomainCookie());
        // the stored session of the user is gone from the user's database
        ApplicationModel model = app().getApplicationModel();
        // Choosing the user again and loading its data reads the user's database, so the zero
        // counts show the stored session rows were deleted.
        model.infoSettingCommit(AppTestSupport.USER);
        model.setupUserData();
        assertEquals(0, model.getPdaLoginModel().getCoookieSize());
        assertEquals(0, model.getTableSize("TelvanoUserCredentials"));
    }

    @Test
    public void aResumedSessionKeepsTheDaysUnsentOrderAndOfflineOutletWhichThenUpload() {
        AppTestSupport.login();
        ApplicationModel model = app().getApplicationModel();
        String userId = model.getGetUserInfoModel().getUserId();
        VisitsModel visits = model.getVisitsModel();
        // setInvoiceData is called once for the order and once for the offline outlet, and each
        // call's id is used on its own.
        String orderId = visits.setInvoiceData(userId);
        visits.getActiveVisitData().setOutletId("101");
        visits.getActiveVisitData().setInvoiceId(orderId);
        visits.getActiveVisitData().populateSkusForDisplay();
        // The order is saved on the device but not sent, so it has to survive the resumed session.
        visits.SaveVisit(orderId, "0", "0", false, userId, "", false);
        // an outlet added offline, with its location, as AddOutletsActivity stores it
        String outletId = visits.setInvoiceData(userId);
        ContentValues outlet = new ContentValues();
        for (String[] column : new String[][] {{"outlet_id", outletId}, {"transaction_id", outletId}, {"name", "Sai Kirana"},
                {"area_id", "7"}, {"latitude", "18.521"}, {"longitude", "73.857"}, {"edit_location", "1"}}) {
            outlet.put(column[0], column[1]);
        }
        model.getDbHelper().insert("TelvanoAddOutlet", null, outlet);

        // Opened without extras, the screen resumes the existing session and goes straight to the
        // home screen.
        LoginActivity resumed = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainTabbedActivity.class.getName(), AppTestSupport.nextStarted(resumed).getComponent().getClassName());
        // Resuming must keep the day's unsent order and the offline outlet.
        assertEquals(1, model.getTableSize("TelvanoNewOrdersBasic"));
        assertEquals(1, model.getTableSize("TelvanoAddOutlet"));

        int before = server.getRequests().size();
        app().sendOfflineData(true, false);
        List<StandInServer.Request> sent = requestsFrom(before);
        // The next pass uploads both: the order with its outlet 101, and the outlet under its
        // transaction id.
        assertTrue(sent.stream().anyMatch(r -> r.getPath().equals("/orders/add")
                && "101".equals(r.getFormValue("data[Order][outlet_id]"))));
        assertTrue(sent.stream().anyMatch(r -> r.getPath().equals("/outlets/add")
                && outletId.equals(r.getFormValue("data[Outlet][transactionid]"))));
    }

    @Test
    public void thePriceChangedTriggerReopensTheLoginWhichStoresTheNewPrices() throws Exception {
        AppTestSupport.login();
        // the server's prices changed since the login
        String products = "skunits/getareawisecategoriesproducts.json";
        // The server answers from files in mDataDir, so rewriting this file changes the product
        // prices from 110 to 115 for every later request.
        Files.write(new File((File) ReflectionHelpers.getField(server, "mDataDir"), products).toPath(),
                AppTestSupport.data(products).replace("\"price\": \"110\"", "\"price\": \"115\"").getBytes(StandardCharsets.UTF_8));
        // A plain boot broadcast must open no screen.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a plain boot opens nothing", shadowOf(app()).getNextStartedActivity());

        // Only the BootReceiver intent with price set to true opens the login, with the price
        // extra set to changed.
        app().sendBroadcast(new Intent(app(), BootReceiver.class).putExtra("price", "true"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent toLogin = shadowOf(app()).getNextStartedActivity();
        assertNotNull(toLogin);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("changed", toLogin.getStringExtra("price"));

        int before = server.getRequests().size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // The login fetches the products again in the background, so the request is polled for.
        assertTrue(AppTestSupport.waitUntil(() -> pathsFrom(before).contains("/skunits/getareawisecategoriesproducts")));
        Intent next = AppTestSupport.nextStarted(login);
        assertEquals(MainTabbedActivity.class.getName(), next.getComponent().getClassName());
        ApplicationModel model = app().getApplicationModel();
        // Sku 501 must end up stored with the new price 115.
        assertTrue(AppTestSupport.waitUntil(() -> "115".equals(model.getGetUserInfoModel()
                .getStringForSqlQuery("select price from TelvanoSkunits where id='501'"))));
        assertNotNull(model.getProductInfoApiModel().getProductInfo());
    }
}
