package telvano.ikya.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * Every layout resource of the app inflates, in one of the app's screens or, for the map fragment, in
 * a support FragmentActivity; the menu and the keyboard kept among the layouts load as such.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest extends AppTestBase {

    @Test
    public void everyLayoutInflates() throws Exception {
        // One set-up LoginActivity is the context for every layout except those that hold a
        // fragment.
        Activity activity = Robolectric.buildActivity(telvano.ikya.android.activity.LoginActivity.class).setup().get();
        List<String> failures = new ArrayList<String>();
        int count = 0;
        // Every public static field of R.layout is a layout id, so getInt(null) reads it without
        // an instance.
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            count++;
            // Any Throwable is caught so that one broken layout does not hide the others; all
            // failures are reported together at the end.
            try {
                String root = rootTag(activity, id);
                // Menu and Keyboard XML kept among the layouts do not inflate as views, so each is
                // loaded by its own parser and must yield at least one item.
                if ("menu".equals(root)) {
                    Menu menu = new PopupMenu(activity, new FrameLayout(activity)).getMenu();
                    activity.getMenuInflater().inflate(id, menu);
                    assertTrue(field.getName(), menu.size() > 0);
                } else if ("Keyboard".equals(root)) {
                    assertTrue(field.getName(), new Keyboard(activity, id).getKeys().size() > 0);
                } else {
                    // A fragment tag needs a FragmentActivity host; every other layout uses the
                    // login screen.
                    Activity host = containsFragment(activity, id)
                            ? Robolectric.buildActivity(FragmentActivity.class).setup().get() : activity;
                    // With attachToRoot false the parent only supplies layout params, and the
                    // inflated root itself is returned.
                    assertNotNull(LayoutInflater.from(host).inflate(id, new FrameLayout(host), false));
                }
            } catch (Throwable e) {
                failures.add(field.getName() + ": " + e);
            }
        }
        // Without this, a reflection pass that found few or no layouts would pass with nothing
        // checked.
        assertTrue(count > 150);
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * True if a start tag named fragment appears at any depth; the parser is closed on every path.
     */
    private static boolean containsFragment(Activity activity, int id) throws Exception {
        XmlResourceParser parser = activity.getResources().getLayout(id);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "fragment".equals(parser.getName())) {
                    return true;
                }
            }
            return false;
        } finally {
            parser.close();
        }
    }

    /**
     * Returns the first start tag's name, or null if the document has none, which matches neither
     * menu nor Keyboard.
     */
    private static String rootTag(Activity activity, int id) throws Exception {
        XmlResourceParser parser = activity.getResources().getLayout(id);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            }
            return parser.getName();
        } finally {
            parser.close();
        }
    }
}
