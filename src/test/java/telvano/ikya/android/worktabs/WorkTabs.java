package telvano.ikya.android.worktabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.sync.SyncApis;
import telvano.ikya.android.view.custom.CustomSyncListModel;

/** What the work-screen tests share: login to the main tabs, a tab shown as the TabHost shows it, reads. */
final class WorkTabs {
    private WorkTabs() {
    }

    /** The user info answer with workflow flags set ("attendance=0", ...). */
    static String userInfo(String... flags) throws Exception {
        String json = AppTestSupport.data("users/getuserinfo.json");
        for (String flag : flags) {
            // Each flag needs an "="; without one, kv[1] throws.
            String[] kv = flag.split("=");
            // Only the first "key": value whose value is digits, quoted or not, with one space
            // after the colon, is replaced, and the new value goes in unquoted: "print=1" turns
            // "print": "0" into "print": 1. A key not written that way is left as it is.
            json = json.replaceFirst("\"" + kv[0] + "\": \"?\\d+\"?", "\"" + kv[0] + "\": " + kv[1]);
        }
        return json;
    }

    /** Logs in through the login screen and shows the home tabs. */
    static MainTabbedActivity main() {
        Intent next = AppTestSupport.login();
        // Login must lead to the main tabs; anywhere else fails the test with the intent it went
        // to.
        if (!MainTabbedActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("login went to " + next);
        }
        return Robolectric.buildActivity(MainTabbedActivity.class, next).setup().visible().get();
    }

    /**
     * Shows a home tab: its content runs in the tab activity's LocalActivityManager with the tab
     * activity as parent, and its window sits in the tab content frame, as the platform's TabHost
     * does (Robolectric's TabHost does neither, and its ActivityThread leaves getParent() null).
     */
    @SuppressWarnings("deprecation")
    static Activity tab(android.app.TabActivity main, String tag) {
        Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        return child(main, tag, content);
    }

    @SuppressWarnings("deprecation")
    static Activity child(android.app.TabActivity main, String tag, Intent content) {
        Activity activity = AppTestSupport.startTab(main, tag, content);
        // Lets the tab's first posted work run before the activity is returned.
        settle(300);
        return activity;
    }

    /** Downloads the products from the home menu's sync list, as the user does. */
    static void syncProducts(MainTabbedActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_sync_apis);
        Intent toSync = AppTestSupport.nextStarted(main);
        SyncApis sync = Robolectric.buildActivity(SyncApis.class, toSync).setup().visible().get();
        ListView list = (ListView) sync.findViewById(R.id.my_list);
        int position = 0;
        // There is no end check: the "Products Info" row must exist, or getItem runs past the last
        // row.
        while (!"Products Info".equals(((CustomSyncListModel) list.getAdapter().getItem(position)).getName())) {
            position++;
        }
        // The row's view comes from the adapter, so the click works whether or not the row is laid
        // out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        WorkTabs.await("products", () -> WorkTabs.model().getProductInfoApiModel().getProductInfo() != null);
    }

    /** Runs the main looper for a while (for work that ends without a visible sign). */
    static void settle(long ms) {
        // Wall-clock time: the main looper is idled about every 30 ms, so work posted from other
        // threads is picked up; settle(100) idles about four times.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    static void await(String what, java.util.function.BooleanSupplier condition) {
        if (!AppTestSupport.waitUntil(condition)) {
            // The latest toast is added so a failure shows what the app last told the user.
            throw new AssertionError("no " + what + "; last message: " + AppTestSupport.latestToast());
        }
    }

    static ApplicationModel model() {
        return ((TelvanoApp) org.robolectric.RuntimeEnvironment.getApplication()).getApplicationModel();
    }

    /** The rows of a query on the user's database, each row's columns joined with "|". */
    static List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<String>();
        Cursor c = model().getDbHelper().rawQuery(sql, args);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // A NULL column reads "null": a row (1, NULL, 'x') gives "1|null|x".
                row.append(i > 0 ? "|" : "").append(c.getString(i));
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }

    static List<StandInServer.Request> requests(StandInServer server, String pathPart) {
        List<StandInServer.Request> found = new ArrayList<StandInServer.Request>();
        for (StandInServer.Request r : server.getRequests()) {
            // Substring match: "order" also picks "/orders/list".
            if (r.getPath().contains(pathPart)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The visible texts under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        find(root, v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
            // Never matches, so find walks every visible view, parent before children.
            return false;
        });
        return texts;
    }

    /** The first visible view under root that is a TextView with this text. */
    static View findText(View root, String text) {
        // contentEquals compares the characters, so styled text matches too.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static View find(View root, Predicate<View> match) {
        // A view that is not VISIBLE hides its whole subtree, even children that are VISIBLE.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
