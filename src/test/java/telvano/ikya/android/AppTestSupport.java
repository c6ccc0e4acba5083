package telvano.ikya.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;
import telvano.ikya.android.activity.LoginActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.model.GetGpsLocationModel;

/** What the tests share: the server stand-in with the tests' data, bounded waits, logging in. */
public final class AppTestSupport {
    public static final String USER = "salesman1";
    public static final String PASSWORD = "beat2024";
    private static final long WAIT_MS = 30000;

    private AppTestSupport() {
    }

    /** Starts the stand-in on a free port with src/test/resources/server and points the login at it. */
    public static StandInServer startServer() throws IOException {
        StandInServer server = new StandInServer(new File("src/test/resources/server"), 0).start();
        System.setProperty("telvano.login.url", server.getLoginUrl());
        return server;
    }

    /**
     * Starts the stand-in on a copy of the tests' data in which each pair of arguments (a path in
     * the data folder, its JSON) replaces or adds one answer.
     */
    public static StandInServer startServer(String... pathAndJson) throws IOException {
        Path source = new File("src/test/resources/server").toPath();
        Path copy = Files.createTempDirectory("server-data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        for (int i = 0; i + 1 < pathAndJson.length; i += 2) {
            Path target = copy.resolve(pathAndJson[i]);
            Files.createDirectories(target.getParent());
            Files.write(target, pathAndJson[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        StandInServer server = new StandInServer(copy.toFile(), 0).start();
        System.setProperty("telvano.login.url", server.getLoginUrl());
        return server;
    }

    /** The tests' answer for a server path, for a test to change and pass to startServer. */
    public static String data(String path) throws IOException {
        return new String(Files.readAllBytes(new File("src/test/resources/server", path).toPath()),
                StandardCharsets.UTF_8);
    }

    /** The user info answer with one workflow flag set, e.g. workflow("attendance", 0). */
    public static String workflow(String flag, int value) throws IOException {
        return data("users/getuserinfo.json").replaceFirst("\"" + flag + "\": \\d+", "\"" + flag + "\": " + value);
    }

    /**
     * Shows a tab's content as the platform's TabHost does: started through the tab activity's own
     * LocalActivityManager with the tab activity as its parent, its window in the tab content frame
     * (Robolectric's TabHost does neither, and its ActivityThread leaves getParent() unset).
     */
    @SuppressWarnings("deprecation")
    public static Activity startTab(TabActivity parent, String tag, Intent content) {
        Application.ActivityLifecycleCallbacks parentSetter = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPreCreated(Activity activity, Bundle state) {
                if (activity != parent) {
                    shadowOf(activity).setParent(parent);
                }
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        };
        Object savedFlags = ReflectionHelpers.getStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS");
        com.android.sdksandbox.flags.FakeFeatureFlagsImpl fake = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
                new com.android.sdksandbox.flags.FeatureFlagsImpl());
        fake.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", fake);
        parent.getApplication().registerActivityLifecycleCallbacks(parentSetter);
        Activity child;
        try {
            LocalActivityManager manager = parent.getLocalActivityManager();
            Window window = manager.startActivity(tag, content);
            if (window == null) {
                throw new AssertionError("tab " + tag + " did not start");
            }
            child = manager.getCurrentActivity();
        } finally {
            parent.getApplication().unregisterActivityLifecycleCallbacks(parentSetter);
            ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", savedFlags);
        }
        FrameLayout frame = parent.findViewById(android.R.id.tabcontent);
        frame.removeAllViews();
        View decor = child.getWindow().getDecorView();
        if (decor.getParent() != null) {
            ((ViewGroup) decor.getParent()).removeView(decor);
        }
        frame.addView(decor, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ((ShadowActivityGroup) Shadow.extract(parent)).setCurrentActivity(child);
        shadowOf(Looper.getMainLooper()).idle();
        return child;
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

    /**
     * Gives the app's location lookup a GPS fix once it is listening and waiting for one, as the
     * device's GPS would.
     */
    public static void giveFix(double latitude, double longitude) {
        giveFix(GetGpsLocationModel.class, latitude, longitude);
    }

    /** A GPS fix, given once a thread waits for a location in the waiter class. */
    public static void giveFix(Class<?> waiter, double latitude, double longitude) {
        LocationManager manager = ReflectionHelpers.getField(((TelvanoApp) RuntimeEnvironment.getApplication()).getApplicationModel().getGpsLocationModel(), "mLocationManager");
        if (!waitUntil(() -> Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack).anyMatch(
                f -> f.getMethodName().equals("waitForLocationUpdates") && f.getClassName().equals(waiter.getName()))))) {
            throw new AssertionError("nobody waits for a location");
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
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
