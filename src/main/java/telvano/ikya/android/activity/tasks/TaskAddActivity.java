/*
 * Lets the user create a new task for the active visit and send it to the server. onCreate binds
 * the views and puts today's date in the due-date field. It fills a spinner from the tasks model's
 * task-master list; picking an entry copies its summary and description into the form, and
 * disables submit when the local TelvanoTasks table already has that task for the active visit's
 * outlet. Submit checks the form, builds a Task, passes it to the tasks model and shows progress.
 * The ADD_TASK result then arrives in onRecieveMajorUpdate, which clears the form and re-enables
 * submit on success.
 */
package telvano.ikya.android.activity.tasks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseFragmentActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Task;
import telvano.ikya.android.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TaskAddActivity extends BaseFragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = "TasksAddActivity";

	private final Uri TASK_MASTER_URI = Uri
			.parse("content://telvano.ikya.android/taskmaster");

	private final String TASK_MASTER_QUERY = "select * from TelvanoTasksMaster;";

	private Spinner mTaskMasterList;
	private Adapter mAdapter;
	private EditText mSummary;
	private EditText mDescription;
	private TextView mTaskDateTextView;
	private ImageButton mTaskDateImageButton;
	private Button mTaskSubmit;
	/**
	 * Holds the DatePicker from the last confirmed date dialog, so the next dialog opens on the
	 * same day; it stays null until the first OK.
	 */
	private DatePicker mTaskDate;
	private Task mCurrentTask;

	/**
	 * Validates the input and sends the new task to the server.
	 */
	private View.OnClickListener mTaskSubmitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Runs on the submit button. A blank or whitespace-only summary stops here with an
			// alert, and focus moves back to the summary field.
			String summary = mSummary.getText().toString();
			String description = mDescription.getText().toString();
			if (summary == null || summary.trim().length() == 0) {
				showAlert("Please enter Summary");
				mSummary.requestFocus();
				return;
			}
			String todayDate = DateTimeUtil.getTodayFordate();
			String dueDate = mTaskDateTextView.getText().toString();

			// Compares the two date strings as text, so this orders dates correctly only when both
			// use the same fixed-width year-first format from DateTimeUtil.
			if (dueDate.compareTo(todayDate) < 0) {
				showAlert("Due date cant be set to previous date!");
				return;
			}

			// May be null when the spinner list is empty; the task then goes out with no id or
			// form fields copied from a task master.
			Task selectedTask = (Task) mTaskMasterList.getSelectedItem();
			String userId = applicationModel.getGetUserInfoModel().getUserId();
			Task task = new Task();
			task.setAssignedtouser_id(userId);
			task.setCreatedbyuser_id(userId);
			task.setSummary(summary);
			task.setDescription(description);
			task.setFordate(DateTimeUtil.getTodaysDate());
			task.setDuedate(dueDate);
			// Status id "1" is set on every task created here; the creator and assignee are both
			// the logged-in user.
			task.setStatus_id("1");
			if (selectedTask != null) {
				task.setId(selectedTask.getId());
				task.setActivityformfield_id(selectedTask.getActivityformfield_id());
				task.setActivityformtype(selectedTask.getActivityformtype());
			}

			String outletId = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			// The outlet is attached only when the active visit has a non-empty outlet id.
			if (outletId != null && outletId.length() > 0) {
				task.setOutlet_id(outletId);
			}
			applicationModel.getTasksModel().sendData(task);
			// Disabling the button blocks double submission until the ADD_TASK result handler
			// enables it again.
			mTaskSubmit.setEnabled(false);
			showProgress();
			return;
		}
	};

	private View.OnClickListener mTaskDateImageButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDatePicker();
		}
	};

	private AdapterView.OnItemSelectedListener mTaskMasterSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Reinitialises through initActivity when applicationModel is null, because
			// populateTask reads the visits model and the database helper from it.
			if (applicationModel == null) {
				initActivity();
			}
			Task task = (Task) parent.getSelectedItem();
			populateTask(task);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_add);
		mTaskMasterList = (Spinner) findViewById(R.id.taskList);
		mTaskDateTextView = (TextView) findViewById(R.id.taskDateTextView);
		mTaskDateImageButton = (ImageButton) findViewById(R.id.taskDateImageButton);
		mSummary = (EditText) findViewById(R.id.summary);
		mDescription = (EditText) findViewById(R.id.description);

		// The due date starts as today, in the format DateTimeUtil.setupDateFormat produces from
		// the zero-based Calendar month.
		String selectedDate = setUpCalendar();
		mTaskDateTextView.setText(selectedDate);
		mTaskDateImageButton.setOnClickListener(mTaskDateImageButtonClickListener);

		mTaskSubmit = (Button) findViewById(R.id.taskSubmit);
		mTaskSubmit.setOnClickListener(mTaskSubmitClickListener);

		// setSpinner needs mSummary, mDescription and mTaskSubmit already bound, because the
		// selection listener writes to them.
		setSpinner();
		getSupportLoaderManager().initLoader(0, null, this);
	}

	/**
	 * 
	 * Handles results of API calls
	 *
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opstates, Object object) {

		// Only ADD_TASK results are handled. On success the form is cleared, submit is enabled
		// again and the tasks model refetches its data. On failure the object is cast to a String
		// message and shown as a toast.
		switch (api) {
		case ADD_TASK:
			switch (opstates) {
			case OPERATION_RESULT_TRUE:
				showToast("Added Task successfully", Toast.LENGTH_SHORT);
				dismissProgress();
				clear();
				mTaskSubmit.setEnabled(true);
				applicationModel.getTasksModel().clearVisitInfo();
				applicationModel.getTasksModel().getData();
				break;

			case OPERATION_RESULT_FALSE:
				showToast((String) object, Toast.LENGTH_SHORT);
				dismissProgress();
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
	public void onRecieveMinorUpdate(Api api, OpStates opstates) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * This method shows an alert with a single OK button
	 * 
	 * @param msg
	 *            message to show.
	 */
	public void showAlert(String msg) {

		String ok = getResources().getString(R.string.ok);
		// Delegates to the five-argument overload with only a positive OK button that dismisses
		// the dialog.
		showAlert(msg, ok, null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		}, null);

	}

	public void showAlert(final String msg, final String positiveButton,
			final String negativeButton,
			final DialogInterface.OnClickListener positiveButtonClickListener,
			final DialogInterface.OnClickListener negativeButtonClickListener) {

		// The dialog cannot be cancelled, so it closes only through one of its buttons.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		// A null positive listener is replaced by one that just dismisses, so the positive button
		// always closes the dialog.
		if (positiveButtonClickListener != null) {
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					positiveButton, positiveButtonClickListener);
		} else {
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					positiveButton, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		// The negative button is added only when a listener is given; negativeButton text alone
		// does not create it.
		if (negativeButtonClickListener != null) {
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					negativeButton, negativeButtonClickListener);
		}
		alertDialog.show();
	}

	private Calendar getCalendarInstance() {
		Calendar currentDate = Calendar.getInstance();
		currentDate.set(Calendar.HOUR_OF_DAY, 0);
		currentDate.set(Calendar.SECOND, 0);
		currentDate.set(Calendar.MILLISECOND, 0);
		return currentDate;
	}

	private void dismissSoftKeyboard(IBinder token) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(token, 0);
	}

	private boolean isEmpty(EditText et) {
		boolean result = false;
		if (et != null) {
			String value = et.getText().toString();
			if (value == null || value.trim().length() == 0) {
				result = true;
			}
		}
		return result;
	}

	private String getDate(DatePicker dp) {

		int year = dp.getYear();
		int month = dp.getMonth();
		int day = dp.getDayOfMonth();

		Calendar date = getCalendarInstance();
		// DatePicker and Calendar both use zero-based months, so the picker's month passes
		// straight through.
		date.set(year, month, day);
		// Formats as year-month-day with a fixed US locale, so the digits do not depend on the
		// device locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);

		return dateFormat.format(date.getTime());
	}

	protected void showDatePicker() {

		final Dialog dialogbox = new Dialog(TaskAddActivity.this);
		dialogbox.setCancelable(true);
		dialogbox.setContentView(R.layout.custom_dialog_datepicker_timepicker);
		dialogbox.setTitle("Date Picker");

		final DatePicker datePicker = (DatePicker) dialogbox
				.findViewById(R.id.date_picker);

		// When a date was chosen before, the new dialog's picker is set to that date instead of
		// today.
		if (mTaskDate != null) {
			int taskYear = mTaskDate.getYear();
			int taskMonth = mTaskDate.getMonth();
			int taskDay = mTaskDate.getDayOfMonth();

			datePicker.updateDate(taskYear, taskMonth, taskDay);
		}

		TimePicker timePicker = (TimePicker) dialogbox
				.findViewById(R.id.time_picker);
		// The shared layout has a time picker as well; only the date is needed here, so it is
		// hidden.
		timePicker.setVisibility(View.GONE);

		Button okyButton = (Button) dialogbox.findViewById(R.id.ok_submit);
		okyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int date = datePicker.getDayOfMonth();

				// Uses the same zero-based month convention as setUpCalendar, so both paths give
				// the due-date field the same format. The hour and minute arguments are fixed at
				// zero.
				String selectedDate = DateTimeUtil.setupDateFormat(month,
						date, year, 0, 0);

				// The picker reference is kept after the dialog closes so its year, month and day
				// can seed the next dialog.
				mTaskDate = datePicker;
				mTaskDateTextView.setText(selectedDate);
				dialogbox.dismiss();

			}

		});

		dialogbox.show();
	}

	private String setUpCalendar() {
		Calendar c = Calendar.getInstance();

		int date = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		return DateTimeUtil.setupDateFormat(month, date, year,
				0, 0);

	}

	private void clear() {

		mSummary.setText("");
		mDescription.setText("");

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
		
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	private void setSpinner() {

		// The spinner shows each Task through the adapter's default text rendering. The list comes
		// straight from the tasks model, so it must be loaded before this activity is created.
		ArrayAdapter<Task> adapter = new ArrayAdapter<Task>(
				TaskAddActivity.this, android.R.layout.simple_spinner_item,
				applicationModel.getTasksModel().getTaskMaster());

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		mTaskMasterList.setAdapter(adapter);
		mTaskMasterList.setSelection(0);
		
		// The listener is attached after the initial selection is set, and every later selection
		// refills the form.
		mTaskMasterList.setOnItemSelectedListener(mTaskMasterSelectedListener);
	}

	private void populateTask(Task task) {
		mSummary.setText(task.getSummary());
		mDescription.setText(task.getDescription());

		String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		// String.valueOf turns a null outlet id into the text "null", so the query then matches no
		// row and submit stays enabled.
		Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoTasks where id=? AND outlet_id=?;",
				new String[] { String.valueOf(task.getId()), String.valueOf(outletId) });
		boolean enableSubmit = true;
		if (cursor != null) {
			// Any matching row means this task master already has a task for the current outlet,
			// so a duplicate cannot be submitted.
			if (cursor.getCount() > 0) {
				enableSubmit = false;
			}
			cursor.close();
		}
		mTaskSubmit.setEnabled(enableSubmit);

	}
}
