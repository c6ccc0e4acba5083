/*
 * Shows a flat list of tasks, each row with its outlet name, summary and due date, a background
 * colour for its status, and three action buttons. getView stores the row's Task in each button's
 * tag, so the shared click listeners know which task was pressed. Each click opens a dialog that
 * builds a Taskupdate from the user info and the task, sends it through the tasks model, copies
 * the new status and due date onto the task and redraws the list. The selected task is shared
 * through the active visit data: showDialog sets it, and the submit handler reads it back.
 */
package telvano.ikya.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.data.Task;
import telvano.ikya.android.data.Taskupdate;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OutletTaskAdapter extends BaseAdapter {

	private final String TAG = getClass().getSimpleName();

	private List<Task> mItems;
	private Context mContext;
	private String mUserId;

	private ApplicationModel mAppModel;

	public OutletTaskAdapter(Context context, List<Task> items, ApplicationModel appModel) {

		this.mContext = context;
		this.mItems = items;
		mAppModel = appModel;
		// The user id is read once here; it marks this user's own updates as "ME" and fills the
		// assigned and updated ids of each new Taskupdate.
		mUserId = mAppModel.getGetUserInfoModel().getUserId();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; getItem does no such check.
		if(mItems != null){
			return mItems.size();
		}
		return 0;
	}
	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Caches a row's child views in its tag so a recycled row skips the findViewById lookups.
	 */
	protected static class ItemHolder{


		public LinearLayout mItemLayout;
		public TextView mHeading;
		public TextView mTaskLine1;
		public TextView mTaskLine2;
		public TextView mTaskLine3;
		public RelativeLayout mTaskActions;
		public ImageButton mTaskupdateButton;
		public ImageButton mDoneButton;
		public ImageButton mRejectButton;
		public ImageButton mRescheduleButton;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater =  (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ItemHolder viewHolder = null;
		// A new row is inflated and gets a holder in its tag; a recycled row reads that holder
		// back.
		if(convertView == null){
			viewHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.task_item, null);
			viewHolder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.taskItemLayout);
			viewHolder.mHeading = (TextView) convertView.findViewById(R.id.taskHeading);
			viewHolder.mTaskLine1 = (TextView) convertView.findViewById(R.id.taskLine1);
			viewHolder.mTaskLine2 = (TextView) convertView.findViewById(R.id.taskLine2);
			viewHolder.mTaskLine3 = (TextView) convertView.findViewById(R.id.taskLine3);
			viewHolder.mTaskActions = (RelativeLayout) convertView.findViewById(R.id.taskActions);

			viewHolder.mDoneButton = (ImageButton) convertView.findViewById(R.id.taskAccept);
			viewHolder.mRejectButton = (ImageButton) convertView.findViewById(R.id.taskReject);
			viewHolder.mRescheduleButton = (ImageButton) convertView.findViewById(R.id.taskReschedule);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ItemHolder) convertView.getTag();
		}

		Task item = mItems.get(position);
		// "Generic" is shown when the task has no outlet id; otherwise the name comes from the
		// beat-wise outlet model, and an empty name hides the heading.
		String outletName = "Generic";
		if(item.getOutlet_id() != null && item.getOutlet_id().length() > 0){
			outletName = mAppModel.getBeatWiseOutletModel().getOutletName(item.getOutlet_id());
		}
		if(outletName.length() > 0){
			viewHolder.mHeading.setVisibility(View.VISIBLE);
			viewHolder.mHeading.setText(Html.fromHtml(outletName));
		}
		else{
			viewHolder.mHeading.setVisibility(View.GONE);
		}

		String heading = item.getSummary();
		// The due date is reformatted by DateTimeUtil with the two patterns shown and appended in
		// brackets after the summary.
		String dueDate = DateTimeUtil.changeDateFormat(item.getDuedate(), "dd MMM yyyy", "yyyy-MM-dd");
		viewHolder.mTaskLine1.setText(Html.fromHtml(heading + "   [" + dueDate +"]"));

		List<Taskupdate> taskUpdates = item.getTaskupdate();
		// Takes the latest update, the last in the list, and labels it "ME" when its updater id
		// matches mUserId; the updater id must be non-null.
		if(taskUpdates != null && taskUpdates.size() > 0){
			Taskupdate taskUpdate = taskUpdates.get(taskUpdates.size() - 1);
			String user = "ME";
			if(!taskUpdate.getUpdatedbyuser_id().equals(mUserId)){
				user = taskUpdate.getUpdatedbyuser();
			}
			String bottomline = taskUpdate.getDescription() + " - " + user;
		}

		// Status "2" is green, "3" light_red, "6" grey_light and any other status white. The
		// colour is set on every bind, so a recycled row never keeps the previous task's colour.
		int bgColor = Color.WHITE;
		if(item.getStatus_id().equals("2")){//completed
			bgColor = Color.GREEN;
		}
		else if(item.getStatus_id().equals("3")){//rejected
			bgColor =  mContext.getResources().getColor(R.color.light_red);
		}
		else if(item.getStatus_id().equals("6")){
			bgColor = mContext.getResources().getColor(R.color.grey_light);
		}
		convertView.setBackgroundColor(bgColor);

		// Done is hidden when the task has an activity form field id other than "0", or a form
		// type other than "activityform". Example: field id "0" and type "activityform" give a
		// visible button. The form type must be non-null.
		if(((item.getActivityformfield_id() != null) && !item.getActivityformfield_id().equals("0")) || 
				!item.getActivityformtype().equals("activityform")){
			viewHolder.mDoneButton.setVisibility(View.GONE);
		}
		else {
			viewHolder.mDoneButton.setVisibility(View.VISIBLE);
		}
		// Tags are reset on every bind; otherwise a recycled button would act on the task it
		// showed before.
		viewHolder.mDoneButton.setTag(item);
		viewHolder.mDoneButton.setOnClickListener(mDoneButtonClickListener);

		viewHolder.mRejectButton.setTag(item);
		viewHolder.mRejectButton.setOnClickListener(mRejectButtonClickListener);

		viewHolder.mRescheduleButton.setTag(item);
		viewHolder.mRescheduleButton.setOnClickListener(mRescheduleButtonClickListener);

		
		
		
		return convertView;

	}
	/**
	 * Marks the task completed with status "2" and no date pickers; showDialog sets the selected
	 * task.
	 */
	private OnClickListener mDoneButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Task task = (Task) v.getTag();
			showDialog(task, "2", "Completed", false);
		}
	};
	/**
	 * Marks the task rejected with status "3".
	 */
	private OnClickListener mRejectButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Task task = (Task) v.getTag();
			mAppModel.getVisitsModel().getActiveVisitData().setSelectedTask(task);
			showDialog(task, "3", "Rejected", false);
		}
	};
	/**
	 * Keeps the current status id and shows the date and time pickers, preset to the task's due
	 * date.
	 */
	private OnClickListener mRescheduleButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Task task = (Task) v.getTag();
			mAppModel.getVisitsModel().getActiveVisitData().setSelectedTask(task);
			showDialog(task, task.getStatus_id(), "Reschedule", true);
		}
	};

	private void showDialog(final Task task, final String statusId, String status,
			final boolean reschedule) {

		// The dialog is cancelable, so dismissing it without submitting sends nothing and leaves
		// the task unchanged.
		final Dialog dialogbox = new Dialog(mContext);
		dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogbox.setCancelable(true);
		dialogbox.setContentView(R.layout.dialog_taskupdate);
		dialogbox.setTitle(null);

		// Must happen before submit, because the submit handler updates the task it reads back
		// from here.
		mAppModel.getVisitsModel().getActiveVisitData().setSelectedTask(task);
		final EditText taskUpdateEditText = (EditText)dialogbox.findViewById(R.id.taskUpdate);
		TextView title = (TextView)dialogbox.findViewById(R.id.taskUpdateTitle);

		LinearLayout dateTimeLayout = (LinearLayout) dialogbox.findViewById(R.id.taskDateTimeLayout);
		final DatePicker datePicker = (DatePicker)dialogbox.findViewById(R.id.taskDatePicker);
		final TimePicker timePicker = (TimePicker)dialogbox.findViewById(R.id.taskTimePicker);


		Button submitButton = (Button)dialogbox.findViewById(R.id.taskUpdateSubmit);

		if(reschedule){
			dateTimeLayout.setVisibility(View.VISIBLE);
			setDatePickerVal(datePicker, timePicker, task.getDuedate());
		}
		else{
			dateTimeLayout.setVisibility(View.GONE);
		}

		title.setText(status);

		// Both the assigned and updated user are the current user, and the three dates are today.
		// The due date stays the task's own unless a reschedule replaces it. Both the task id and
		// the assignee id come from getTaskassignee_id.
		final Taskupdate taskUpdate = new Taskupdate();
		String name = mAppModel.getGetUserInfoModel().getUserName();
		taskUpdate.setAssignedtouser(name);
		taskUpdate.setUpdatedbyuser(name);

		taskUpdate.setAssignedtouser_id(mUserId);
		taskUpdate.setUpdatedbyuser_id(mUserId);
		if(statusId != null){
			taskUpdate.setStatus_id(statusId);
		}
		taskUpdate.setFordate(DateTimeUtil.getTodaysDate());
		taskUpdate.setCreated(DateTimeUtil.getTodaysDate());
		taskUpdate.setModified(DateTimeUtil.getTodaysDate());
		taskUpdate.setDuedate(task.getDuedate());

		taskUpdate.setTask_id(task.getTaskassignee_id());
		taskUpdate.setTaskassignee_id(task.getTaskassignee_id());
		taskUpdate.setHaspictures(task.getHaspictures());
		taskUpdate.setOutlet_id(task.getOutlet_id());
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String str = taskUpdateEditText.getText().toString();
				if(reschedule){
					// Uses the picked date, hour and minute, while seconds and milliseconds stay
					// those of now. currCal is made first, so picking the current minute is
					// accepted. Example: at 10:30 picking 10:29 the same day shows the toast and
					// keeps the dialog open.
					Calendar currCal = Calendar.getInstance();
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, datePicker.getYear());
					calendar.set(Calendar.MONTH, datePicker.getMonth());
					calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
					calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
					calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());

					if(currCal.compareTo(calendar) > 0){
						Toast.makeText(mContext, "Due date cannot be less than current date", Toast.LENGTH_SHORT).show();
						return;
					}

					String dueDate = DateTimeUtil.getDateStr(calendar, "yyyy-MM-dd HH:mm:ss");
					taskUpdate.setDuedate(dueDate);
				}
				// An empty note leaves the description unset.
				if(str != null && str.length() > 0){
					taskUpdate.setDescription(taskUpdateEditText.getText().toString());
				}
				// The update is sent first; then the task gets the new status and due date, so the
				// redraw below shows the new colour and date.
				mAppModel.getTasksModel().sendData(taskUpdate);

				Task task = mAppModel.getVisitsModel().getActiveVisitData().getSelectedTask();

				List<Taskupdate> taskUpdates = task.getTaskupdate();
				if(taskUpdates == null){
					taskUpdates = new ArrayList<Taskupdate>();
				}
				taskUpdates.add(taskUpdate);

				task.setStatus_id(taskUpdate.getStatus_id());
				task.setDuedate(taskUpdate.getDuedate());
				dialogbox.dismiss();

				OutletTaskAdapter.this.notifyDataSetChanged();


			}
		});

		dialogbox.show();
	}
	private void setDatePickerVal(DatePicker datePicker, TimePicker timePicker, String dueDate){
		// Expects the due date as yyyy-MM-dd HH:mm:ss in Locale.US. On a parse failure the stack
		// trace is printed and the pickers keep their defaults; null pickers are skipped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			Date date = sdf.parse(dueDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			if(datePicker != null){
				// Calendar months and DatePicker months both start at zero, so the month is passed
				// through unchanged.
				datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			}
			if(timePicker != null){
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
