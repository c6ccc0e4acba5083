/*
 * Shows the task selected in the active visit, with its update history, and lets the user post a
 * comment and photos as a new task update. refresh fills the details layout from the task and its
 * updates, and sets up the submit, add-picture and camera buttons. Every camera button starts
 * AndroidCamera with a request code built from the button's id. onActivityResult turns that code
 * back into an index in imageButtonList and shows a thumbnail of the stored picture. Submit builds
 * a Taskupdate, checks that a picture exists when the task requires one, checks that a comment was
 * entered, then saves it through the tasks model and finishes.
 */
package telvano.ikya.android.activity.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Task;
import telvano.ikya.android.data.Taskupdate;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();
	private LinearLayout mTaskDetailsLayout;
	private Button mSubmitPic;
	private Task mSelectedTask;
	private LinearLayout mPicsLayout;
	private Button mAddPic;
	/**
	 * Camera buttons in the order they were added. Index 0 is the first button, which has no id
	 * set (-1); each added button has id n and sits at index n + 1.
	 */
	List<ImageButton> imageButtonList = new ArrayList<ImageButton>();
	/**
	 * The next id for an added camera button; it also counts the added buttons and is saved across
	 * recreation.
	 */
	private int imageBtnId = 0;
	private int task_id = 0;
	private EditText taskComment;
	/**
	 * Set to true once any returned picture decodes, and required before submit when the task has
	 * pictures.
	 */
	private boolean imageCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_detail);
		// refresh must run first, because it binds mAddPic and mPicsLayout and adds the first
		// camera button that the restore loop builds on.
		refresh();
		if (savedInstanceState != null) {
			int addedButtons = savedInstanceState.getInt("imageBtnId", 0);
			// Adds the saved number of buttons again by replaying the add-picture click. The ids
			// restart at 0, so they match the ids used before recreation.
			for (int i = 0; i < addedButtons; i++) {
				mAddPicButtonClickListener.onClick(mAddPic);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("imageBtnId", imageBtnId);
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opstates, Object object) {

	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opstates) {

	}

	private void refresh() {
		mTaskDetailsLayout = (LinearLayout) findViewById(R.id.task_details);
		mTaskDetailsLayout.removeAllViews();

		mSelectedTask = applicationModel.getVisitsModel().getActiveVisitData()
				.getSelectedTask();

		if (mSelectedTask != null) {
			populateTaskSummary(mSelectedTask);
			populateTaskUpdates(mSelectedTask.getTaskupdate());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void populateTaskSummary(Task task) {

		LinearLayout taskSummaryLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.task_item_summary, null);
		TextView summary = (TextView) taskSummaryLayout
				.findViewById(R.id.taskSummary);
		TextView description = (TextView) taskSummaryLayout
				.findViewById(R.id.taskDescription);
		TextView dueDate = (TextView) taskSummaryLayout
				.findViewById(R.id.taskDueDate);
		TextView taskLine = (TextView) taskSummaryLayout
				.findViewById(R.id.taskLine);
		taskComment = (EditText) findViewById(R.id.comment_et);
		mSubmitPic = (Button) findViewById(R.id.submitbtn);
		mSubmitPic.setOnClickListener(mSubmitButtonClickListener);

		mPicsLayout = (LinearLayout) findViewById(R.id.dynamiclayout_pics);
		mAddPic = (Button) findViewById(R.id.addpics);
		mAddPic.setOnClickListener(mAddPicButtonClickListener);

		summary.setText(task.getSummary());
		description.setText(task.getDescription());
		dueDate.setText("Due Date : " + task.getDuedate());
		taskLine.setText("Created on " + task.getCreated() + " by "
				+ task.getCreatedbyuser());
		// Parsed once here so that every camera intent can carry the task id.
		task_id = NumberUtils.parseInt(task.getId());

		// The picture area and add button are shown only when haspictures is "1" (case ignored).
		if (task.getHaspictures() != null
				&& task.getHaspictures().equalsIgnoreCase("1")) {
			mPicsLayout.setVisibility(View.VISIBLE);
			mAddPic.setVisibility(View.VISIBLE);
		} else {
			mPicsLayout.setVisibility(View.GONE);
			mAddPic.setVisibility(View.GONE);
		}

		// The first camera button is added with no id, so getId returns -1 and its request code
		// comes out as 29000.
		Drawable res = getResources().getDrawable(R.drawable.cam_icon_new);
		ImageButton taskimage = new ImageButton(this);
		taskimage.setImageDrawable(res);
		taskimage.setOnClickListener(mTaskImageButtonClickListener);
		imageButtonList.add(taskimage);
		mPicsLayout.addView(taskimage);

		mTaskDetailsLayout.addView(taskSummaryLayout);
	}

	private View.OnClickListener mTaskImageButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (AndroidCameraUtil.checkCameraHardware(TaskDetailActivity.this)) {

				Intent cameraintent = new Intent(TaskDetailActivity.this,
						AndroidCamera.class);
				// The request code is id + 29001. For example, the first button (-1) gets 29000
				// and the button with id 2 gets 29003. save_value carries the same number to the
				// camera screen.
				cameraintent.putExtra("save_value",
						String.valueOf(v.getId() + 29000 + 1));
				cameraintent.putExtra("taskid", task_id);
				startActivityForResult(cameraintent, v.getId() + 29000 + 1);
				Logg.d(TAG, "Request code: 29000" + v.getId());
			} else {
				showToast("Camera Hardware Not Found", Toast.LENGTH_LONG);
			}

		}
	};
	private View.OnClickListener mAddPicButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Drawable res = getResources().getDrawable(R.drawable.cam_icon_new);
			ImageButton taskimage2 = new ImageButton(v.getContext());
			// Post-increment gives ids 0, 1, 2 and so on. Each id is one less than the button's
			// index in imageButtonList, which onActivityResult relies on.
			taskimage2.setId(imageBtnId++);
			taskimage2.setImageDrawable(res);
			taskimage2.setOnClickListener(mTaskImageButtonClickListener);
			imageButtonList.add(taskimage2);
			mPicsLayout.addView(taskimage2);

		}
	};

	private View.OnClickListener mSubmitButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Taskupdate taskUpdate = new Taskupdate();
			String name = applicationModel.getGetUserInfoModel().getUserName();

			String userId = applicationModel.getGetUserInfoModel().getUserId();

			taskUpdate.setAssignedtouser(name);
			taskUpdate.setUpdatedbyuser(name);
			taskUpdate.setAssignedtouser_id(userId);
			taskUpdate.setUpdatedbyuser_id(userId);
			// Only task fields are copied here; mSelectedTask must be non-null, or these calls
			// fail before the checks below.
			taskUpdate.setStatus_id(mSelectedTask.getStatus_id());
			taskUpdate.setFordate(DateTimeUtil.getTodaysDate());
			taskUpdate.setCreated(DateTimeUtil.getTodaysDate());
			taskUpdate.setModified(DateTimeUtil.getTodaysDate());
			taskUpdate.setDuedate(mSelectedTask.getDuedate());
			// Both task_id and taskassignee_id are taken from the task's assignee id.
			taskUpdate.setTask_id(mSelectedTask.getTaskassignee_id());
			taskUpdate.setTaskassignee_id(mSelectedTask.getTaskassignee_id());
			taskUpdate.setHaspictures(mSelectedTask.getHaspictures());
			taskUpdate.setOutlet_id(mSelectedTask.getOutlet_id());

			String comment = taskComment.getText().toString();

			// The picture check comes first. A task needing pictures with no decoded photo is
			// stopped even if a comment exists; otherwise an empty comment is rejected.
			if (!imageCheck && (mSelectedTask != null)
					&& (mSelectedTask.getHaspictures() != null)
					&& (mSelectedTask.getHaspictures()
							.equalsIgnoreCase("1"))) {

				showalert1("Please add a picture", 1);
				return;
			} else if (comment == null || comment.length() <= 0) {

				showalert1("Please enter a comment", 1);
				return;

			} else {

				taskUpdate.setDescription(taskComment.getText().toString());

				// The update is stored through the tasks model's saveToDb, and the activity closes
				// straight after.
				applicationModel.getTasksModel().saveToDb(taskUpdate);
				finish();
			}

		}
	};

	private void populateTaskUpdates(List<Taskupdate> taskUpdates) {

		if (taskUpdates != null) {
			String userId = applicationModel.getGetUserInfoModel().getUserId();
			LayoutInflater inflater = getLayoutInflater();
			int layoutResId;

			for (Taskupdate taskUpdate : taskUpdates) {
				layoutResId = R.layout.task_item_update;
				// Updates written by the logged-in user use the task_item_update_me layout, and
				// everyone else's use task_item_update. userId must be non-null here.
				if (userId.equals(taskUpdate.getUpdatedbyuser_id())) {
					layoutResId = R.layout.task_item_update_me;
				}
				LinearLayout taskUpdateLayout = (LinearLayout) inflater
						.inflate(layoutResId, null);
				TextView description = (TextView) taskUpdateLayout
						.findViewById(R.id.taskUpdateDescription);
				TextView taskUpdateLine = (TextView) taskUpdateLayout
						.findViewById(R.id.taskUpdateLine);
				description.setText(taskUpdate.getDescription());
				taskUpdateLine.setText("Updated on " + taskUpdate.getCreated()
						+ " by " + taskUpdate.getUpdatedbyuser());
				mTaskDetailsLayout.addView(taskUpdateLayout);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logg.d(TAG, "Request code: " + requestCode);
		// Reverses the request code: 29000 % 29000 = 0 is the first button, and 29003 % 29000 = 3
		// is the button with id 2. The same index is used whatever the result code, even when the
		// camera was cancelled.
		int position = requestCode % 29000;
		Logg.d(TAG, "Position: " + position);
		setImageBackGround(imageButtonList.get(position));

	}

	private boolean setImageBackGround(ImageButton imageButton) {
		// The picture is looked up under key id + 1, which equals the button's list index: 0 for
		// the first button, 3 for id 2.
		byte[] pic = applicationModel.getTasksModel().getPicture(
				imageButton.getId() + 1);

		if ((pic != null) && (pic.length > 0)) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
			if (bitmap != null) {
				imageCheck = true;
				// Scaled to a fixed 70x70 thumbnail, with filtering, to fit the image button.
				Bitmap thumbnail = Bitmap
						.createScaledBitmap(bitmap, 70, 70, true);
				imageButton.setImageBitmap(thumbnail);
				return true;
			}
		}
		return false;
	}

	private void showalert1(String msg, int Code) {

		final AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
		alertDialog1.setMessage(msg);

		final String oky = getResources().getString(R.string.ok);
		// The listener does nothing, and the dialog's own button handling closes it when OK is
		// tapped.
		alertDialog1.setButton(oky, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});
		alertDialog1.show();
	}

}
