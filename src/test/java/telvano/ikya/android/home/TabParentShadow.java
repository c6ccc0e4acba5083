package telvano.ikya.android.home;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity answers getParent() from a field of its own, so a screen started as
 * a tab's content by the LocalActivityManager would see no parent; this answers the parent the
 * platform gave the activity, as on a device. (Not for TabActivity itself, whose shadow is another:
 * ask isChild() first.)
 */
@Implements(Activity.class)
public class TabParentShadow extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
        return parent != null ? parent : super.getParent();
    }
}
