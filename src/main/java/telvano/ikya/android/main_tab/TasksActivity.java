/*
 * Declares an empty activity that adds nothing to Activity.
 */
package telvano.ikya.android.main_tab;

import android.app.Activity;

public class TasksActivity extends Activity {
}
