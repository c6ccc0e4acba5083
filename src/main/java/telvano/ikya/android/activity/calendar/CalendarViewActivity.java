/*
 * Shows a month calendar that highlights every date with a saved, non-draft generic form entry,
 * and opens the form screen for whichever date is tapped. onCreate starts loader 0, onCreateLoader
 * builds a TaskLoader that runs a raw grouped query, and onLoadFinished turns the returned cursor
 * into a date list and a date-to-transaction map before updateDisplay swaps the progress bar for
 * the calendar. The shared mLoading flag tells onResume whether a load has already finished, so
 * returning from the form screen restarts the loader and refreshes the highlights.
 */
package telvano.ikya.android.activity.calendar;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ProgressBar;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseFragmentActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.adapter.TaskLoader;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.main_tab.GenericFormFieldsActivityNew;
import telvano.ikya.android.util.DateTimeUtil;

import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalendarViewActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private CalendarPickerView mCalendarPickerView;
    private ProgressBar mProgressBar;

    /**
     * True from the moment a load starts until the loader delivers or resets; it picks which view
     * updateDisplay shows and gates the restart in onResume.
     */
    private boolean mLoading;
    /**
     * Set only when the company uses tabbed generic forms; while null, a tapped date opens the
     * form screen with no extras at all.
     */
    private String mFormId;

    private Cursor mCursor;

    /**
     * Keys are the raw fordate text of each row; lookups in onDateSelected append " 00:00:00" to
     * the day string, so only rows stored at midnight yield a transaction id.
     */
    private HashMap<String, String> mDateTransactionIdHashMap;
    private ArrayList<Date> mSelectedDates;

    private final Uri CALENDAR_VIEW_URI = Uri.parse("content://telvano.ikya.android/calendar_view");

    /**
     * Grouping by transactionid gives one row per saved transaction, and draft=0 leaves drafts off
     * the calendar.
     */
    private final String GET_DATES_API_QUERY = "select * from TelvanoGenericFormData where draft=0 group by transactionid;";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendarview);

        if(applicationModel.getGetCompanyInfoModel().isTabbedGenericForms()) {
            // Assumes the launching intent carries extras whenever tabbed forms are on.
            mFormId = getIntent().getExtras().getString("maintab");
        }

        initializeCalendarPickerView();

        //Initialize the Loader

        mLoading = true;


        // mLoading is already true here, so the onResume that follows creation does not start a
        // second load.
        getSupportLoaderManager().initLoader(0, null, this);

    }

    @Override
    public void onRecieveMajorUpdate(Api api, OpStates apiOpStates,
                                     Object localResponsestore) {

    }

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates operationState) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!mLoading) {
            //Restart the loader
            mLoading = true;
            // Shows the progress bar before the restarted load delivers its cursor.
            updateDisplay();
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void initializeCalendarPickerView() {
        mCalendarPickerView = (CalendarPickerView) findViewById(R.id.calendar);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        mCalendarPickerView.setCellClickInterceptor(new CalendarPickerView.CellClickInterceptor() {
            @Override
            public boolean onCellClicked(Date date) {
                onDateSelected(date);
                // Returning true consumes the tap, so the picker never toggles its own selection
                // and the highlighted dates stay exactly as loaded.
                return true;
            }
        });
    }

    private void updateDisplay() {

        if(mLoading) {
            mProgressBar.setVisibility(View.VISIBLE);
            mCalendarPickerView.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mCalendarPickerView.setVisibility(View.VISIBLE);

            setDates();
        }
    }

    private void onDateSelected(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        final String fordate = DateTimeUtil.getDateStr(cal, "yyyy-MM-dd");

        Intent intent = new Intent(CalendarViewActivity.this, GenericFormFieldsActivityNew.class);

        if(mFormId != null) {
            intent.putExtra("maintab", mFormId);
            intent.putExtra("genericform_fordate", fordate);

            // Keys come from the cursor with a time part, so the day string must be padded to the
            // same form to match.
            String transactionId = mDateTransactionIdHashMap.get(fordate + " 00:00:00");
            if(transactionId != null) {
                intent.putExtra("genericform_transactionid", transactionId);
            }
        }

        startActivity(intent);
    }

    private void setDates() {
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        Date today = new Date();

        // The visible range runs from today to one year ahead, widened to take in every saved date.
        // Multiple mode lets every saved date be highlighted at once.
        Date minDate = today;
        // Each saved date pushes the end one day past itself, so a saved date later than next year
        // still falls before the range end.
        Calendar maxCal = nextYear;
        for (Date selected : mSelectedDates) {
            if (selected.before(minDate)) {
                minDate = selected;
            }
            Calendar selectedCal = Calendar.getInstance();
            selectedCal.setTime(selected);
            selectedCal.add(Calendar.DATE, 1);
            if (selectedCal.after(maxCal)) {
                maxCal = selectedCal;
            }
        }

        // Because the range was widened above, every date handed to withSelectedDates lies inside
        // the initialized range.
        mCalendarPickerView.init(minDate, maxCal.getTime())
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .withSelectedDates(mSelectedDates);
    }

    private void populateDatesFromDb() {
        if(mCursor != null) {
            // Starts from before the first row, so a redelivered cursor is read again in full, and
            // leaves it past the end.
            mCursor.moveToPosition(-1);
            while(mCursor.moveToNext()) {
                final String fordate = mCursor.getString(mCursor.getColumnIndex("fordate"));
                final String transactionId = mCursor.getString(mCursor.getColumnIndex("transactionid"));

                // fordate is parsed as a full date and time, so a row whose text lacks the time
                // part will not match this pattern.
                mSelectedDates.add(DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", fordate));
                mDateTransactionIdHashMap.put(fordate, transactionId);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Gives the collections a value before any delivery; onLoadFinished replaces them again on
        // each result.
        mDateTransactionIdHashMap = new HashMap<String, String>();
        mSelectedDates = new ArrayList<Date>();

        TaskLoader taskLoader = new TaskLoader(getApplicationContext(), CALENDAR_VIEW_URI, null, null, null,
                null);
        taskLoader.setQuery(GET_DATES_API_QUERY);
        taskLoader.setApplicationModel(((TelvanoApp) getApplication()).getApplicationModel());
        return taskLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mCursor = data;
        mLoading = false;

        // Fresh collections on every delivery keep a restarted load from adding each date a second
        // time.
        mDateTransactionIdHashMap = new HashMap<String, String>();
        mSelectedDates = new ArrayList<Date>();

        populateDatesFromDb();
        updateDisplay();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // With the cursor gone, populateDatesFromDb adds nothing, so the calendar is redrawn from
        // whatever dates the last delivery left in place.
        mCursor = null;
        mLoading = false;

        populateDatesFromDb();
        updateDisplay();
    }

}
