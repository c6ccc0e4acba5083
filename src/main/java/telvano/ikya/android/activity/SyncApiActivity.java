package telvano.ikya.android.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.adapter.SyncCursorAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;

import java.util.ArrayList;
import java.util.List;

/**
 * Master-data sync shown after login. Lists the rows of TelvanoSyncSettings with their status;
 * a row, or Sync All, runs SyncApiModel.syncApi for its command. With the "show_continue" extra,
 * Continue goes on with the login flow once nothing is syncing.
 */
public class SyncApiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Rows with a negative position are never listed. Sort order is list order, which Sync All
     * also follows.
     */
    private static final String SYNC_SETTINGS_QUERY =
            "select * from TelvanoSyncSettings where position>=0 order by position;";

    private SyncCursorAdapter mAdapter;
    /** Rows of Sync All not yet started. */
    private List<Integer> mPending = new ArrayList<Integer>();
    /**
     * Created with the activity on the UI thread, so mSyncNextRunnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mSyncNextRunnable = new Runnable() {
        @Override
        public void run() {
            syncNext();
        }
    };

    private View.OnClickListener mSyncAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!application.checkNetwork()) {
                showToast(getString(R.string.internetNotFound), Toast.LENGTH_SHORT);
                return;
            }
            // Every row not already running, in list order, one after another (syncNext).
            mPending.clear();
            Cursor cursor = mAdapter.getCursor();
            // Rewinds before the loop, so every row is read wherever the adapter left the cursor.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Status 1 means the row is running, so such rows are not queued again.
                if (cursor.getInt(cursor.getColumnIndex("status")) != 1) {
                    mPending.add(cursor.getInt(cursor.getColumnIndex("command")));
                }
            }
            // A second Sync All replaces the queue: rows still waiting from the first are dropped
            // and collected again.
            syncNext();
        }
    };

    private View.OnClickListener mContinueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blocked both while a command runs and while Sync All rows still wait, even between
            // two rows.
            if (applicationModel.getSyncApiModel().isSyncProgress() || !mPending.isEmpty()) {
                showToast(getString(R.string.sync_wait), Toast.LENGTH_SHORT);
            } else {
                showSyncOrAttendanceScreen();
                // While LoginActivity.isRetailerWaiting is true, this screen stays open behind the
                // next one.
                if (!LoginActivity.isRetailerWaiting(applicationModel)) {
                    finish();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_api_screen);
        // The screen stays on while this list is shown, however long the syncs take.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ImageView im = (ImageView) findViewById(R.id.telvano_logo);
        Bitmap bitmap = applicationModel.getGetCompanyInfoModel().getLogoBitmap();
        if (bitmap != null) {
            im.setImageBitmap(bitmap);
            im.setVisibility(View.VISIBLE);
        }

        applicationModel.getSyncApiModel().initCommands();
        mAdapter = new SyncCursorAdapter(this,
                applicationModel.getDbHelper().rawQuery(SYNC_SETTINGS_QUERY, null), 0);
        mAdapter.setApplicationModel(applicationModel);
        ListView listView = (ListView) findViewById(R.id.sync_api_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        ((Button) findViewById(R.id.sync_all_button)).setOnClickListener(mSyncAllClickListener);
        Button continueButton = (Button) findViewById(R.id.sync_continue);
        continueButton.setOnClickListener(mContinueClickListener);
        // Without the extra, or with false, Continue is hidden and this screen only syncs.
        continueButton.setVisibility(getIntent().getBooleanExtra("show_continue", false)
                ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up statuses the models wrote while another screen was in front.
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        // A running row is left alone until its result arrives.
        if (cursor.getInt(cursor.getColumnIndex("status")) != 1) {
            List<Integer> commands = new ArrayList<Integer>();
            commands.add(cursor.getInt(cursor.getColumnIndex("command")));
            syncCommands(commands);
        }
    }

    private void syncCommands(List<Integer> commands) {
        // The network is checked once for the whole list, not per command.
        if (!application.checkNetwork()) {
            showToast(getString(R.string.internetNotFound), Toast.LENGTH_SHORT);
            return;
        }
        for (Integer command : commands) {
            // false: pending offline data is sent first, the row is synced on a later tap.
            if (!applicationModel.getSyncApiModel().syncApi(command)) {
                showToast(getString(R.string.sync_offline_data_first), Toast.LENGTH_LONG);
            }
        }
        refresh();
    }

    /**
     * Starts Sync All's next rows while no row is syncing: a row reloads what others read (User
     * Info empties the user info that the workflow reasons read), so each waits for the one before.
     * A row's end is not always announced, so the rows are looked at again each second.
     */
    private void syncNext() {
        // Whether called by the timer, Sync All or an update, at most one delayed run stays
        // queued.
        mHandler.removeCallbacks(mSyncNextRunnable);
        while (!mPending.isEmpty() && !applicationModel.getSyncApiModel().isSyncProgress()) {
            // The int literal selects remove(int index), so this takes the first queued command
            // rather than a command equal to 0.
            int command = mPending.remove(0);
            // Syncing from its start, as its download marks it only once it runs; a model's
            // clear may set it back, and a row that first sends offline data is not synced now.
            applicationModel.getSyncApiModel().updateSyncStatus(command, 1);
            if (!applicationModel.getSyncApiModel().syncApi(command)) {
                applicationModel.getSyncApiModel().updateSyncStatus(command, 0);
                showToast(getString(R.string.sync_offline_data_first), Toast.LENGTH_LONG);
            }
        }
        refresh();
        // Checks again every 1000 ms only while rows wait. Once the activity is finishing, no new
        // check is posted.
        if (!mPending.isEmpty() && !isFinishing()) {
            mHandler.postDelayed(mSyncNextRunnable, 1000);
        }
    }

    /**
     * The models write each command's status to TelvanoSyncSettings, so the list is read again.
     */
    private void refresh() {
        // changeCursor closes the previous cursor, so no old query result stays open.
        mAdapter.changeCursor(applicationModel.getDbHelper().rawQuery(SYNC_SETTINGS_QUERY, null));
    }

    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opState, Object extra) {
        // Every API's update, not only sync ones, refreshes the list and tries the next Sync All
        // row.
        refresh();
        syncNext();
    }

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates opState) {
    }
}
