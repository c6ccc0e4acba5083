package telvano.ikya.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import telvano.ikya.android.activity.AttendanceView;
import telvano.ikya.android.activity.LoginActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.splashscreen.SplashScreen;

/** The login job from the start: SplashScreen, LoginActivity, the server stand-in, the next screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends AppTestBase {
    /**
     * A fresh server for each test keeps the request list empty at the start, which the
     * empty-field test relies on.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashLeadsToLoginAndTheRightPasswordReachesTheNextScreen() {
        // The splash screen is checked only for the intent it starts, and LoginActivity is built
        // from that same intent so its extras carry over.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent toLogin = AppTestSupport.nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        AppTestSupport.submitLogin(login, AppTestSupport.USER, AppTestSupport.PASSWORD);
        Intent next = AppTestSupport.nextStarted(login);

        // The message includes the last toast and the requests seen, to show where the login
        // stopped.
        assertNotNull("no next screen; last message: " + AppTestSupport.latestToast() + " requests " + server.getRequests(), next);
        // the test user's workflow asks for attendance, not yet marked today
        assertEquals(AttendanceView.class.getName(), next.getComponent().getClassName());
        TelvanoApp app = app();
        // After login the app must point at this server's base URL and hold at least one session
        // cookie.
        assertEquals(server.getBaseUrl(), app.getDomainUrl());
        assertTrue(app.getApplicationModel().getPdaLoginModel().getCoookieSize() > 0);
        assertEquals(AppTestSupport.USER, app.getApplicationModel().getGetUserInfoModel()
                .getJsonUserInfo().getUser().getUsername());
        assertNotNull(app.getApplicationModel().getGetCompanyInfoModel().getJsonCompanyInfo());
        // The login stores the user name under name in InfoPrefs.
        SharedPreferences info = app.getSharedPreferences("InfoPrefs", Context.MODE_PRIVATE);
        assertEquals(AppTestSupport.USER, info.getString("name", null));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.getPath().contains("users/getuserinfo")));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.getPath().contains("companies/getinfo")));
    }

    @Test
    public void anEmptyFieldIsRefusedWithoutARequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.submitLogin(login, AppTestSupport.USER, "");
        // Validation comes before any network call, so the server has seen nothing.
        assertTrue(server.getRequests().isEmpty());
        assertEquals(login.getString(R.string.login_empty_fields), AppTestSupport.latestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersReasonAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.submitLogin(login, AppTestSupport.USER, "wrong");
        // The login answer arrives off the main thread, so the toast is polled for instead of read
        // at once.
        assertTrue(AppTestSupport.waitUntil(() -> AppTestSupport.latestToast() != null));
        String reason = AppTestSupport.latestToast();
        assertEquals("Invalid username or password.", reason);
        // Exactly one request, the login itself: a refused login fetches no user or company info.
        assertTrue(reason, server.getRequests().size() == 1
                && server.getRequests().get(0).getPath().endsWith("users/pdalogin"));
        // With no next screen and no finishing, the user stays on the login form.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
