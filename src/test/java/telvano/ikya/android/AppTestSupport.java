package telvano.ikya.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import telvano.ikya.android.activity.LoginActivity;

/** What the tests share: the server stand-in with the tests' data, bounded waits, logging in. */
public final class AppTestSupport {
    public static final String USER = "salesman1";
    public static final String PASSWORD = "beat2024";
    private static final long WAIT_MS = 15000;

    private AppTestSupport() {
    }

    /** Starts the stand-in on a free port with src/test/resources/server and points the login at it. */
    public static StandInServer startServer() throws IOException {
        StandInServer server = new StandInServer(new File("src/test/resources/server"), 0).start();
        System.setProperty("telvano.login.url", server.getLoginUrl());
        return server;
    }

    /** Runs the main looper until the condition holds; background HTTP tasks get a bounded time. */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The next activity the given one starts, waiting a bounded time for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String latestToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Fills the login form and presses Login. */
    public static void submitLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Logs in from the login screen and returns the screen the login flow goes on to. */
    public static Intent login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, USER, PASSWORD);
        Intent next = nextStarted(login);
        if (next == null) {
            throw new AssertionError("login reached no screen; last message: " + latestToast());
        }
        return next;
    }
}
