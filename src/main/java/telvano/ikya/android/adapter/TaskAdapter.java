package telvano.ikya.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.Task;
import telvano.ikya.android.data.Taskupdate;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists one row per key of the task map, in the map's insertion order; each key is either an
 * outlet id, shown as a group, or a key starting with "taskid_", shown as a single generic entry.
 */
public class TaskAdapter extends BaseAdapter {

	private final String TAG = getClass().getSimpleName();
	private List<String> mItems;
	private Context mContext;
	LinkedHashMap<String, List<Task>> mTaskHashmap; 
	private ApplicationModel mAppModel;
	private String mUserId;

	public TaskAdapter(Context context,
			LinkedHashMap<String, List<Task>> taskHashmap, ApplicationModel appModel) {

		this.mContext = context;
		this.mTaskHashmap = taskHashmap;
		if (taskHashmap != null) {
			// Keys are copied into a list so a row position maps to a key; a null map leaves
			// mItems null and getCount() returns 0.
			mItems = new ArrayList<String>(taskHashmap.keySet());
		}
		this.mAppModel = appModel;
		// The constructor dereferences appModel at once, so it must not be null.
		mUserId = mAppModel.getGetUserInfoModel().getUserId();
	}

	/**
	 * @return The number of items in the adapter
	 */
	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	/**
	 * @param position
	 *            The item's location within the adapter's data set
	 * @return The data backing the item at <code>position</code> in the
	 *         adapter's data set
	 */
	@Override
	public Object getItem(int position) {
		// Throws if the map was null, since mItems is then null; callers must only ask for
		// positions below getCount().
		return mItems.get(position);
	}

	/**
	 * @param position
	 *            The item's location within the adapter's data set
	 * @return The id of the item at <code>position</code> in the adapter's data
	 *         set
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns a {@link View} that displays the data at the specified position
	 * in the data set.
	 * 
	 * @param position
	 *            The position of the item whose data we want within the
	 *            adapter's data set
	 * @param convertView
	 *            The old view to reuse, if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A {@link View} corresponding to the data at the specified
	 *         position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemHolder item = null;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			item = new ItemHolder();
			convertView = inflater.inflate(R.layout.mytask_item, null);
			item.mItemLayout = (LinearLayout)convertView.findViewById(R.id.taskItemLayout);
			item.mRectangle=(TextView)convertView.findViewById(R.id.tvrectangle);
			item.mHeading = (TextView) convertView.findViewById(R.id.taskHeading);
			item.mTaskLine1 = (TextView) convertView.findViewById(R.id.taskLine1);
			item.mTaskLine2 = (TextView) convertView.findViewById(R.id.taskLine2);
			item.mTaskLine3 = (TextView) convertView.findViewById(R.id.taskLine3);
			item.mTaskActions = (RelativeLayout) convertView.findViewById(R.id.taskActions);
			item.mDoneButton = (ImageButton) convertView.findViewById(R.id.taskAccept);
			item.mRejectButton = (ImageButton) convertView.findViewById(R.id.taskReject);
			item.mLocation = (ImageView) convertView.findViewById(R.id.mapThumbnail);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}
		String headingkey = mItems.get(position);
		// Assumes every key still has a list in the map; a missing key makes task null and the
		// loop below throws.
		List<Task> task = mTaskHashmap.get(headingkey);
		String heading = "Generic";
		boolean isgroup = false;
		String mline1 = "";
		// Only outlet keys get a numbered heading and a task count; "taskid_" keys keep the
		// "Generic" heading with an empty first line.
		if (!headingkey.startsWith("taskid_")) {
			isgroup = true;
			heading = headingkey
					+ ". "
					+ mAppModel.getBeatWiseOutletModel().getOutletName(
							headingkey);
			mline1 = "Tasks (" + task.size() + ")";
		}
		if(heading!=null && heading.length()>0)
		{
			item.mHeading.setVisibility(View.VISIBLE);
			item.mHeading.setText(Html.fromHtml(heading));
		}
		else
		{
			item.mHeading.setVisibility(View.GONE);

		}
		String taskSummary = mline1;
		int count = 0;
		String summaryDate = "";
		// At most the first two tasks are summarised, each as "summary  [dd MMM yyyy] - status",
		// joined by <br> because the text is rendered as HTML.
		for (Task t : task) {
			summaryDate = DateTimeUtil.changeDateFormat(t.getDuedate(),
					"dd MMM yyyy", "yyyy-MM-dd");
			taskSummary = taskSummary + "<br>" + t.getSummary() + "  ["
					+ summaryDate + "]" + " - " + t.getStatusStr();
			//Setting info for first two tasks only
			count++;
			if (count == 2) {
				break;
			}
		}
		item.mTaskLine1.setText(Html.fromHtml(taskSummary));
		item.mTaskActions.setVisibility(View.GONE);
		String today = DateTimeUtil.getTodayFordate();
		// set background color of cell based on task status
		int bkcolor = Color.WHITE;
		boolean overdueflag = false;
		// Colour comes from the full task list in the tasks model for this outlet, not from the
		// adapter's own map, so the two can differ.
		if (isgroup) {
			List<Task> taskall = mAppModel.getTasksModel().getTasks().getAll().get(headingkey);
			boolean completeflag = true;
			if (taskall != null && taskall.size() > 0) {
				for (Task t : taskall) {
					// A task with status "6" ends the scan with grey and the group counts as not
					// complete.
					if (t.getStatus_id().equals("6")) {
						overdueflag = false;
						bkcolor = mContext.getResources().getColor(R.color.grey_light);
						completeflag = false;
						break;
					} else if (!t.getStatus_id().equals("2")
							&& !t.getStatus_id().equals("3")) {
						completeflag = false;
					}
				}
			}
			if (completeflag) {
				bkcolor = Color.GREEN;
			} else if (overdueflag) {
				bkcolor = Color.YELLOW;
			} 
		}
		// Every property is set again on each bind because convertView may be a recycled row left
		// over from another position.
		convertView.setBackgroundColor(bkcolor);
		item.mRectangle.setBackgroundColor(Color.RED);
		item.mRectangle.setVisibility(View.VISIBLE);
		item.mTaskActions.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Both listeners read the Task from the clicked view's tag, so the tag must be set to a Task
	 * before a click.
	 */
	private View.OnClickListener mDoneButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Task mTask = (Task)v.getTag();
			showDialog(mTask,"2","Completed");
		}
	};
	private View.OnClickListener mRejectButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Task mTask = (Task)v.getTag();
			mAppModel.getVisitsModel().getActiveVisitData().setSelectedTask(mTask);
			showDialog(mTask,"3","Rejected");
		}
	};
	
	/**
	 * Builds a dialog for updating one task to status_id. The Taskupdate is filled in now, and
	 * only the description is added when Submit is pressed.
	 */
	private void showDialog(final Task mTask, final String status_id, String status)
	{
		
		/* Custom dialog with a subheader and a submit button */
	
	
		 final Dialog dialogbox = new Dialog(mContext);
		 dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialogbox.setCancelable(true);
		 dialogbox.setContentView(R.layout.dialog_taskupdate); 
		 dialogbox.setTitle(null);
		 // The selected task is stored on the active visit so the submit handler can find it after
		 // the dialog closes.
		 mAppModel.getVisitsModel().getActiveVisitData().setSelectedTask(mTask);
		 final EditText taskUpdateEditText = (EditText) dialogbox
				  .findViewById(R.id.taskUpdate);
		 TextView title = (TextView) dialogbox.findViewById(R.id.taskUpdateTitle);
		  Button submitButton = (Button) dialogbox
				  .findViewById(R.id.taskUpdateSubmit);
		  title.setText(status);
		  /* Create Taskupdate object and send it to TaskmodeL This status_id is passed from onClick till this method */
		  final Taskupdate taskupdate = new Taskupdate();
		  String username = mAppModel.getGetUserInfoModel().getUserName();
		  taskupdate.setAssignedtouser(username);
		  taskupdate.setUpdatedbyuser(username);
		  taskupdate.setAssignedtouser_id(mUserId);
		  taskupdate.setUpdatedbyuser_id(mUserId);
		  taskupdate.setStatus_id(status_id);
		  taskupdate.setFordate(DateTimeUtil.getTodaysDate());
		  taskupdate.setCreated(DateTimeUtil.getTodaysDate());
		  taskupdate.setModified(DateTimeUtil.getTodaysDate());
		  
		  taskupdate.setDuedate(mTask.getDuedate());
		  // Task_id and Taskassignee_id both get the task's assignee id.
		  taskupdate.setTask_id(mTask.getTaskassignee_id());
		  taskupdate.setTaskassignee_id(mTask.getTaskassignee_id());
		  taskupdate.setHaspictures(mTask.getHaspictures());
		  taskupdate.setOutlet_id(mTask.getOutlet_id());
		  submitButton.setOnClickListener(new View.OnClickListener() {

			  @Override
			  public void onClick(View v) {
				  String mtaskDescription = taskUpdateEditText.getText().toString();
				  // An empty text box leaves the description unset instead of sending an empty
				  // string.
				  if(mtaskDescription!=null && mtaskDescription.length() > 0)
				  {
					  taskupdate.setDescription(taskUpdateEditText.getText().toString());
				  }
				  mAppModel.getTasksModel().sendData(taskupdate);
				  /* add to taskupdate list for UI purpose only */
				  Task mSelectedTask = mAppModel.getVisitsModel().getActiveVisitData().getSelectedTask();
				  // A new list made here for a null getTaskupdate() is never stored back on the
				  // task, so that update only reaches the model through sendData.
				  List<Taskupdate> mUpdatesList = mSelectedTask.getTaskupdate();
				  if(mUpdatesList==null)
				  {
					  mUpdatesList = new ArrayList<Taskupdate>();
				  }
				  mUpdatesList.add(taskupdate);
				  // Updating the status on the in-memory task, followed by notifyDataSetChanged,
				  // redraws the row without waiting for the model to reload.
				  mSelectedTask.setStatus_id(taskupdate.getStatus_id());
				  dialogbox.dismiss();
				  notifyDataSetChanged();
			   }
			  });
		  dialogbox.show();
	}
	/**
	 * Returns null for a key that is not in the map.
	 */
	public List<Task> getSelectedTasks(String headerDate)
	{
		return mTaskHashmap.get(headerDate);
	}
	protected static class ItemHolder {

		
		public ImageButton mDoneButton;
		public ImageButton mRejectButton;
		public ImageButton mTaskupdateButton;
		public TextView mRectangle;
		public TextView mHeading;
		public TextView mTaskLine1;
		public TextView mTaskLine2;
		public TextView mTaskLine3;
		public RelativeLayout mTaskActions;
		public ImageView mLocation;
		public LinearLayout mItemLayout;

	}

}
