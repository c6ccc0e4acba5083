package telvano.ikya.android.office;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.TelvanoApp;

/**
 * What the office job tests share: the server stand-in, login with workflow flags, home tabs, list
 * rows, alerts and sent requests.
 */
public abstract class OfficeTestBase extends AppTestBase {
    protected StandInServer server;

    @After
    public void stopServer() {
        // null when a test fails before logging in.
        if (server != null) {
            server.stop();
        }
    }

    /** The message of the last alert shown, progress dialogs aside. */
    static String alertMessage() {
        AlertDialog last = null;
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                last = (AlertDialog) dialog;
            }
        }
        // Throws if no alert was shown, since last stays null.
        return shadowOf(last).getMessage().toString();
    }

    /** The device has a camera (the camera screens check for one). */
    static void camera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
    }

    /** The user info answer with each (flag, value) pair set, e.g. flags("attendance", 0, "tasks", 1). */
    static String flags(Object... flagAndValue) throws IOException {
        String info = AppTestSupport.data("users/getuserinfo.json");
        for (int i = 0; i + 1 < flagAndValue.length; i += 2) {
            // Only the first occurrence is replaced, and the value is inserted raw. For example,
            // flags("claims", 1) turns "claims": "0" into "claims": 1. A value with characters
            // other than letters, digits or underscore is not matched, and an odd last argument is
            // ignored.
            info = info.replaceFirst("\"" + flagAndValue[i] + "\": \"?\\w*\"?", "\"" + flagAndValue[i] + "\": " + flagAndValue[i + 1]);
        }
        return info;
    }

    /** The company info answer with one setting changed. */
    static String company(String setting, String value) throws IOException {
        // Unlike flags(), the new value is always quoted; only the first match is changed.
        return AppTestSupport.data("companies/getinfo.json").replaceFirst("\"" + setting + "\": \"[^\"]*\"",
                "\"" + setting + "\": \"" + value + "\"");
    }

    /** Logs in (the user info must skip attendance) and opens the home screen. */
    static MainTabbedActivity home() {
        Intent next = AppTestSupport.login();
        // A login that goes anywhere else fails at once and names the screen reached.
        if (!MainTabbedActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("login went to " + next.getComponent());
        }
        return Robolectric.buildActivity(MainTabbedActivity.class, next).setup().get();
    }

    /**
     * Starts the content of the tab with this tag and puts its window into the tab host's content,
     * as showing the tab does (Robolectric's TabHost does neither), so it is laid out and its
     * posted work runs.
     */
    static Activity tab(android.app.TabActivity parent, String tag) {
        TabHost.TabSpec spec = shadowOf(parent.getTabHost()).getSpecByTag(tag);
        if (spec == null) {
            throw new AssertionError("no tab " + tag);
        }
        return AppTestSupport.startTab(parent, tag, shadowOf(spec).getContentAsIntent());
    }

    /** Starts the screen the given activity started last, waiting for it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = AppTestSupport.nextStarted(from);
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            // The latest toast is added to the failure, as it may say why no screen was started.
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent + "; " + AppTestSupport.latestToast());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list's rows once it has some, laid out. */
    static List<View> rows(ListView list) {
        // The result of the wait is ignored; a list that stays empty gives no rows, and callers
        // then fail on get(0).
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Only rows laid out on the screen become children, so a short screen returns fewer rows
        // than the adapter has.
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<View>();
        // The index is advanced in the update clause, so the body is empty.
        for (int i = 0; i < list.getChildCount(); rows.add(list.getChildAt(i++))) {
        }
        return rows;
    }

    /** The position of the first row showing the text. */
    static int rowWith(ListView list, String text) {
        List<View> rows = rows(list);
        // The child index equals the adapter position only while the first row is the top one
        // shown.
        for (int i = 0; i < rows.size(); i++) {
            if (texts(rows.get(i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** The visible texts of a view tree, each in brackets. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so no empty brackets appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Presses a button of the latest alert; its listener runs from the main looper. */
    static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // The button's listener is posted, so the looper is idled to run it before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first request whose path contains the text, waiting for it; null if none came. */
    StandInServer.Request request(String path) {
        // A one-element array lets the lambda keep the match it found.
        StandInServer.Request[] found = new StandInServer.Request[1];
        AppTestSupport.waitUntil(() -> (found[0] = server.getRequests().stream()
                .filter(r -> r.getPath().contains(path)).findFirst().orElse(null)) != null);
        return found[0];
    }

    long count(String path) {
        // Counts only what has arrived so far and does not wait.
        return server.getRequests().stream().filter(r -> r.getPath().contains(path)).count();
    }

    /** The first column of the first row of a query on the app's database, or null. */
    static String query(String sql, String... args) {
        TelvanoApp app = (TelvanoApp) RuntimeEnvironment.getApplication();
        try (Cursor c = app.getApplicationModel().getDbHelper().rawQuery(sql, args)) {
            // The value is always read as a string, so count(*) comes back as, for example, "2".
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** A small JPEG, as the camera screen would hand over. */
    static byte[] photo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 by 8 bitmap compressed to JPEG; the bytes are never empty.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
