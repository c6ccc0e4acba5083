package telvano.ikya.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the program: mvn -q test -Dtest=Launch
 * (the name matches none of surefire's default includes, so plain `mvn test` skips it).
 * Creates the app from the manifest, launches the MAIN/LAUNCHER activity, follows each activity that
 * the screen starts (waiting a few seconds for each), and prints the visible texts of the screen it reaches.
 * -Dlaunch.activity=telvano.ikya.android.activity.LoginActivity launches another screen;
 * -Dtelvano.login.url=... points the login at the server stand-in (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Per-hop limit; a screen that starts nothing within it ends the walk.
     */
    private static final long WAIT_MS = 6000;

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent;
        String override = System.getProperty("launch.activity");
        // An empty property counts as unset.
        if (override != null && !override.isEmpty()) {
            intent = new Intent().setClassName(ctx, override);
        } else {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) {
                throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
            }
        }
        Activity activity = start(intent);
        // At most 10 hops, so screens that start each other in a cycle still end the run.
        for (int hops = 0; hops < 10; hops++) {
            Intent next = nextStarted(activity);
            // An implicit intent names no class to build, so the walk stops at the current screen.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = start(next);
        }
        System.out.println("=== reached " + activity.getClass().getName()
                + " (app " + ctx.getClass().getName() + ") ===");
        dump(activity.getWindow().getDecorView(), 0);
        System.out.println("=== end ===");
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        String cls = intent.getComponent().getClassName();
        System.out.println("=== launching " + cls + " ===");
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(cls).asSubclass(Activity.class);
        // visible() attaches the window so the decor view below holds the laid-out views.
        return Robolectric.buildActivity(activityClass, intent).setup().visible().get();
    }

    /** Waits a bounded time for the activity to start another one (screens may do so from a thread). */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            // Idling runs the work posted to the main looper; the sleep gives background threads
            // time to start the next screen.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void dump(View v, int depth) {
        // A view that is not VISIBLE hides its whole subtree, so none of it is printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if ((t != null && t.length() > 0) || (hint != null && hint.length() > 0)) {
                String id = v.getId() == View.NO_ID ? "" : idName(v);
                System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + id + ": " + t
                        + (hint != null && hint.length() > 0 ? " [" + hint + "]" : ""));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }

    private static String idName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
