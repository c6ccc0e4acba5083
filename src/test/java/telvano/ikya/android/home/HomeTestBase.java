package telvano.ikya.android.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.apistatesetter.ApiStateSetter;
import telvano.ikya.android.constants.OpStates;

/** Logging in to the home screen (MainTabbedActivity) and opening its tabs, for the home-screen job tests. */
public abstract class HomeTestBase extends AppTestBase {
    /**
     * Stopped after every test by stopServer; stays null in a test that fails before startServer
     * runs.
     */
    protected StandInServer server;
    protected ActivityController<MainTabbedActivity> homeController;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The user info answer with the given workflow flags (name, value, ...); attendance is off unless given. */
    protected static String userInfo(Object... flagsAndValues) throws IOException {
        // Only the first "attendance": <digits> is set to 0, so attendance is off by default. A
        // quoted or absent value is left as it is.
        String json = AppTestSupport.data("users/getuserinfo.json").replaceFirst("\"attendance\": \\d+", "\"attendance\": 0");
        // The arguments are read as name/value pairs, and a trailing name without a value is
        // ignored. Each flag is rewritten only where its value is a bare number, and only its
        // first occurrence.
        for (int i = 0; i + 1 < flagsAndValues.length; i += 2) {
            json = json.replaceFirst("\"" + flagsAndValues[i] + "\": \\d+", "\"" + flagsAndValues[i] + "\": " + flagsAndValues[i + 1]);
        }
        return json;
    }

    /** Starts the stand-in with the given overlays (user info without attendance unless overlaid). */
    protected void startServer(String... pathAndJson) throws IOException {
        // The default user info comes first, so a caller's own users/getuserinfo.json pair follows
        // it in the list.
        List<String> overlays = new ArrayList<>();
        overlays.add("users/getuserinfo.json");
        overlays.add(userInfo());
        for (String s : pathAndJson) {
            overlays.add(s);
        }
        server = AppTestSupport.startServer(overlays.toArray(new String[0]));
    }

    /** Adds an answer (any bytes) to the running stand-in, e.g. one that names the stand-in's own address. */
    protected void serve(String path, byte[] answer) throws IOException {
        File file = new File((File) ReflectionHelpers.getField(server, "mDataDir"), path);
        // Nested paths such as media/... need their folders made first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), answer);
    }

    protected void serve(String path, String answer) throws IOException {
        serve(path, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Logs in through the login screen and opens the home screen it leads to. */
    protected MainTabbedActivity loginToHome() {
        Intent next = AppTestSupport.login();
        assertEquals(MainTabbedActivity.class.getName(), next.getComponent().getClassName());
        MainTabbedActivity home = openHome(next);
        // the outlet list, tab 0, downloads today's beat, its outlets and their details first
        ApiStateSetter states = app().ApiStateChecker();
        // RESULT_FALSE counts as done, so a failed download also ends the wait instead of hanging
        // it.
        List<OpStates> done = Arrays.asList(OpStates.OPERATION_RESULT_TRUE, OpStates.OPERATION_INSERTION_COMPLETED,
                OpStates.OPERATION_RESULT_FALSE, OpStates.CACHESTORE_FINISHED);
        // Both the beat outlets and their details must reach a done state before any test touches
        // tab 0.
        AppTestSupport.waitUntil(() -> done.contains(states.getOpstate(Api.GET_BEATWISEOUTLETS))
                && done.contains(states.getOpstate(Api.GET_BEATWISEOUTLETDETAIL)));
        return home;
    }

    /** Opens the home screen with its first tab shown, as TabHost shows the first tab added. */
    protected MainTabbedActivity openHome(Intent intent) {
        // setup() runs create, start and resume. The controller is kept so tests can pause and
        // resume the home screen later.
        homeController = Robolectric.buildActivity(MainTabbedActivity.class, intent).setup();
        MainTabbedActivity home = homeController.get();
        // Tab 0 is started through openTab so its activity exists in the LocalActivityManager.
        openTab(home, tabTags(home).get(0));
        return home;
    }

    protected static List<String> tabTags(MainTabbedActivity home) {
        // The shadow's private tabSpecs keeps the tabs in the order they were added.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(home.getTabHost()), "tabSpecs");
        return specs.stream().map(TabHost.TabSpec::getTag).collect(Collectors.toList());
    }

    /** Shows a tab as the platform does: its content intent run in the home screen's LocalActivityManager. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openTab(MainTabbedActivity home, String tag) {
        TabHost.TabSpec spec = shadowOf(home.getTabHost()).getSpecByTag(tag);
        if (spec == null) {
            // Lists the tags that do exist, so a missing tab is easy to diagnose.
            throw new AssertionError("no tab " + tag + " in " + tabTags(home));
        }
        return (T) AppTestSupport.startTab(home, tag, shadowOf(spec).getContentAsIntent());
    }

    /** The activity the screen starts next, directly or through its tab parent. */
    protected static Intent started(Activity activity) {
        // A tab activity is a child; what it starts is recorded on its parent, the home screen.
        Activity host = activity.isChild() ? activity.getParent() : activity;
        return AppTestSupport.nextStarted(host);
    }

    protected List<StandInServer.Request> requests(String pathPart) {
        return server.getRequests().stream().filter(r -> r.getPath().contains(pathPart)).collect(Collectors.toList());
    }

    protected static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        // Each row's columns are joined with "|", and a NULL column shows as "null".
        Cursor c = app().getApplicationModel().getDbHelper().rawQuery(sql, null);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }
}
