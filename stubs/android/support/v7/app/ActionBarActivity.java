/*
 * A stand-in for appcompat-v7's ActionBarActivity, not the real library: a support-v4
 * FragmentActivity whose action bar is the platform's own (getActionBar(), shown by the theme).
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
