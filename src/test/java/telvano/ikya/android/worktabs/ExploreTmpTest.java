package telvano.ikya.android.worktabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.activity.MainTabbedActivity;

@RunWith(RobolectricTestRunner.class)
public class ExploreTmpTest extends AppTestBase {
    static String flags(String... kv) throws Exception {
        String s = AppTestSupport.data("users/getuserinfo.json");
        for (String f : kv) {
            String[] p = f.split("=");
            s = s.replaceFirst("\"" + p[0] + "\": \"?\\d+\"?", "\"" + p[0] + "\": " + p[1]);
        }
        return s;
    }

    @Test
    public void explore() throws Exception {
        StandInServer server = AppTestSupport.startServer("users/getuserinfo.json", flags("attendance=0",
                "orderfulfil=1", "primaryorder=1", "sale=1", "captureclosingstock=" + System.getProperty("ccs","0"), "stockatwarehouse=1", "print=1", "genericform=1"));
        try {
            Intent next = AppTestSupport.login();
            System.out.println("NEXT " + next);
            MainTabbedActivity main = Robolectric.buildActivity(MainTabbedActivity.class, next).setup().get();
            TabHost th = main.getTabHost();
            for (String tag : System.getProperty("tabs").split(",")) {
                try {
                    Intent c = shadowOf(shadowOf(th).getSpecByTag(tag)).getContentAsIntent();
                    Activity a = tab(main, tag, c);
                    settle(2500);
                    System.out.println("TAB " + tag + " -> " + a.getClass().getName() + " parent=" + a.getParent() + " ismain=" + (a.getParent()==main));
                    dump(a.getWindow().getDecorView(), 0);
                } catch (Throwable t) {
                    System.out.println("TAB " + tag + " FAILED");
                    t.printStackTrace(System.out);
                }
            }
            for (StandInServer.Request r : server.getRequests()) System.out.println("REQ " + r.getMethod() + " " + r.getPath() + " " + r.getStatus());
        } finally {
            server.stop();
        }
    }

    static Activity tab(android.app.TabActivity main, String tag, Intent c) {
        android.app.Application.ActivityLifecycleCallbacks cb = new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityPreCreated(Activity a, android.os.Bundle b) { if (a != main) shadowOf(a).setParent(main); }
            public void onActivityCreated(Activity a, android.os.Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        };
        main.getApplication().registerActivityLifecycleCallbacks(cb);
        try { return AppTestSupport.startTab(main, tag, c); } finally { main.getApplication().unregisterActivityLifecycleCallbacks(cb); }
    }
    static void settle(long ms) { long end=System.currentTimeMillis()+ms; while(System.currentTimeMillis()<end){ shadowOf(android.os.Looper.getMainLooper()).idle(); try{Thread.sleep(50);}catch(InterruptedException e){} } }
    static void dump(View v, int d) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  ".repeat(d) + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), d + 1);
    }
}
