/*
 * Shows a filterable list of per-outlet task summaries and opens an outlet's sales screens when a
 * row is tapped. Each loader made in onCreateLoader runs whatever SQL string mQuery holds when the
 * loader is created, and its cursor is swapped into the list adapter. The spinner picks the
 * filter: populateTasks sets mQuery and then starts a loader whose id is the spinner position.
 * Server results arrive through onRecieveMajorUpdate, which builds the spinner and requeries the
 * list.
 */
package telvano.ikya.android.activity.tasks;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseFragmentActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.adapter.TaskCursorAdapter;
import telvano.ikya.android.adapter.TaskLoader;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;

public class MyTasksActivity extends BaseFragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private ListView mListView;
	private final String OUTLET_TASKS = MyTasksActivity.class.getSimpleName();
	private Spinner mTaskTypesSpinner;
	/**
	 * Positions must match the checks in populateTasks: 1 is Pending, 2 Completed, 3 Overdue, and
	 * any other index shows all.
	 */
	private String[] TASK_TYPES = { "All", "Pending", "Completed", "Overdue" };
	private TaskCursorAdapter mAdapter;
	/**
	 * Passed to every TaskLoader; the rows themselves come from the query set on the loader.
	 */
	private final Uri TASKS_URI = Uri
			.parse("content://telvano.ikya.android/tasks");
	private String mOutletTasks;
	private Button mAddTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tasks);
		// Stays "0" when there are no extras; with extras but no such key, getString yields null.
		mOutletTasks = "0";
		Bundle intentBundle = getIntent().getExtras();
		if (intentBundle != null) {
			mOutletTasks = intentBundle.getString("outletdetailtab");
		}
		mListView = (ListView) findViewById(R.id.tasks);
		mTaskTypesSpinner = (Spinner) findViewById(R.id.taskTypes);
		mAddTask = (Button) findViewById(R.id.addtasks);
		// A zero or negative add-task workflow flag selects the hidden state.
		if(applicationModel.getGetUserInfoModel()
				.getJsonUserInfo().getUser().getWorkflow().getAddtask()<=0) {
			mAddTask.setVisibility(View.GONE);
		}else {
			mAddTask.setVisibility(View.VISIBLE);
		}
		// The add task button stays hidden regardless of the workflow setting
		mAddTask.setVisibility(View.GONE);
		mAddTask.setOnClickListener(mAddTaskButtonClickListener);
		// Runs before the adapter and loader exist, so it only sets spinner and progress state.
		refresh();
		// Show a progress indicator while the list is empty
		ProgressBar progress = new ProgressBar(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		progress.setLayoutParams(params);
		progress.setIndeterminate(true);
		// This progress view is shown whenever the adapter has no rows, including when a filter
		// matches nothing.
		mListView.setEmptyView(progress);
		// Starts with no cursor; rows appear once onLoadFinished swaps one in.
		mAdapter = new TaskCursorAdapter(this, null, 0);
		mAdapter.setAppModel(applicationModel);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mTaskItemClickListener);
		// Loader 0 runs mQuery, which still holds TASK_QUERY_ALL at this point.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarting rather than initializing forces a fresh query on each return to the screen,
		// using the current mQuery under the spinner position's id.
		getSupportLoaderManager().restartLoader(
				mTaskTypesSpinner.getSelectedItemPosition(), null, this);
	}

	@Override
	public void onRecieveMajorUpdate(Api changedApi, OpStates opState,
			Object data) {
		switch (changedApi) {
		case GET_TASKS:
			switch (opState) {
			// Only a successful fetch builds the spinner; the list is then requeried so newly
			// stored summaries appear.
			case OPERATION_RESULT_TRUE:
				showToast("Received my tasks", Toast.LENGTH_SHORT);
				setSpinner();
				dismissProgress();
				getSupportLoaderManager()
						.restartLoader(
								mTaskTypesSpinner.getSelectedItemPosition(),
								null, this);
				break;
			// Still requeried on failure, so rows already stored locally are shown.
			case OPERATION_RESULT_FALSE:
				showToast("Failed to get my tasks", Toast.LENGTH_SHORT);
				dismissProgress();
				getSupportLoaderManager()
						.restartLoader(
								mTaskTypesSpinner.getSelectedItemPosition(),
								null, this);
				break;
			default:
				break;
			}
			break;
		case ADD_TASK_UPDATE:
			switch (opState) {
			case OPERATION_RESULT_TRUE:
				dismissProgress();
				showToast("Task updated successfully", Toast.LENGTH_SHORT);
				// Redraws with the current cursor; no new query runs here.
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
				break;
			case OPERATION_RESULT_FALSE:
				dismissProgress();
				showToast("Task update failed", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api changedApi, OpStates opState) {
	}

	/**
	 * Joins each task summary to its outlet; the LEFT JOIN keeps summaries with no matching
	 * outlet, with null outlet columns. The filters below differ only in their WHERE clause on
	 * display_sequence: 1 or 2 for pending, 3 for overdue, 4 for completed, and 1 or more for all.
	 */
	private final String TASK_QUERY = "select bts._id as _id, bts.outlet_id as outlet_id, bbo.name as outlet_name, bbo.address as outlet_address, bbo.phone_number as phone_number,"
			+ "bts.newtask as newtask, bts.pending as pending, "
			+ "bts.overdue as overdue, bts.completed as completed, bts.task_count as task_count, bts.display_sequence as display_sequence,"
			+ "bts.task_modified_date as task_modified, bts.active as active from TelvanoTaskSummary bts LEFT JOIN TelvanoBeatWiseOutlets bbo ON bts.outlet_id=bbo.outlet_id ";
	private final String TASK_QUERY_ALL = TASK_QUERY
			+ "where bts.active=1 AND bts.display_sequence>=1 order by bts.display_sequence, bts.outlet_id;";
	private final String TASK_QUERY_PENDING = TASK_QUERY
			+ "where bts.active=1 AND (bts.display_sequence=1 OR bts.display_sequence=2) order by bts.display_sequence, bts.outlet_id;";
	private final String TASK_QUERY_OVERDUE = TASK_QUERY
			+ "where bts.active=1 AND bts.display_sequence=3 order by bts.display_sequence, bts.outlet_id;";
	private final String TASK_QUERY_COMPLETE = TASK_QUERY
			+ "where bts.active=1 AND bts.display_sequence=4 order by bts.display_sequence, bts.outlet_id;";
	/**
	 * Read by onCreateLoader, so it must be set before initLoader or restartLoader is called.
	 */
	private String mQuery = TASK_QUERY_ALL;

	/**
	 * Example: choosing "Overdue" gives index 3, so mQuery becomes TASK_QUERY_OVERDUE and loader 3
	 * is started. initLoader reuses a loader already made for that id, which keeps the query it
	 * was built with.
	 */
	private void populateTasks(int index) {
		mQuery = TASK_QUERY_ALL;
		if (index == 1) {
			mQuery = TASK_QUERY_PENDING;
		} else if (index == 2) {
			mQuery = TASK_QUERY_COMPLETE;
		} else if (index == 3) {
			mQuery = TASK_QUERY_OVERDUE;
		}
		getSupportLoaderManager().initLoader(index, null, this);
	}

	private AdapterView.OnItemClickListener mTaskItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// CursorAdapter.getItem moves the shared cursor to the tapped row, so the column read
			// below comes from that row.
			Cursor cursor = (Cursor) mAdapter.getItem(position);
			String outletId = cursor.getString(cursor.getColumnIndex("outlet_id"));
			onTaskClicked(outletId);

		}
	};

	/**
	 * Does nothing for a null or empty outlet id. The visits model is cleared and drafts are
	 * checked before the fetch result is known, so both happen even when the outlet is not opened.
	 */
	private void onTaskClicked(String outletID) {
		if (applicationModel == null) {
			initActivity();
		}
		Logg.d("My Tasks", "Task clicked");
		Intent intent = new Intent();
		if (outletID != null && outletID.length() > 0) {
			applicationModel.getVisitsModel().clear();
			boolean isDataFetched = applicationModel.getBeatWiseOutletModel()
					.fetchDownloadedData(0, outletID);
			applicationModel.getShowNewOrdersModel()
					.setModifiedHashMapIfDraftAvaialable();
			// A false result keeps the user on this list.
			if (!isDataFetched) {
				showToast("Trying to fetch Outlet details", Toast.LENGTH_LONG);
				return;
			}
			intent.setClass(this, SalesTabbedActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Stored task data builds the spinner at once. Otherwise, with a network the progress stays up
	 * until GET_TASKS reports back; without one the progress is dismissed and the user is told.
	 */
	private void refresh() {
		// getTasksResponse state check
		if (applicationModel.getTasksModel().getData()) {
			setSpinner();
			dismissProgress();
		} else {
			if (application.checkNetwork())
				showProgress();
			else {
				dismissProgress();
				CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
				showToast(getResources().getString(R.string.internetNotFound),
						Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds a new spinner adapter on each call and resets the selection to "All". The listener is
	 * attached after setSelection, and every later choice goes through populateTasks.
	 */
	private void setSpinner() {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < TASK_TYPES.length; i++) {
			items.add(TASK_TYPES[i]);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTaskTypesSpinner.setAdapter(dataAdapter);
		mTaskTypesSpinner.setSelection(0);
		mTaskTypesSpinner
				.setOnItemSelectedListener(mTaskTypesSelectedListener);
	}

	private AdapterView.OnItemSelectedListener mTaskTypesSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			if (applicationModel == null)
				initActivity();
			// The position also serves as the loader id, so each filter gets its own loader.
			populateTasks(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		TaskLoader cursorLoader = new TaskLoader(getApplicationContext(),
				TASKS_URI, null, null, null, null);
		// A String is passed, so later changes to mQuery do not affect this loader until a new one
		// is created.
		cursorLoader.setQuery(mQuery);
		cursorLoader.setApplicationModel(((TelvanoApp) getApplication())
				.getApplicationModel());
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor returns the previous cursor instead of closing it; the loader owns the
		// cursors it delivers.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor as the loader releases it, so the list stops reading from it.
		mAdapter.swapCursor(null);
	}

	private View.OnClickListener mAddTaskButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Opens the add-task screen, reached only if the button is visible.
			Intent intent = new Intent(MyTasksActivity.this, TaskAddActivity.class);
			startActivity(intent);
		}
	};
}
