/*
 * Models one task: ids, summary, description, dates, users, outlet, type, status, a list of
 * Taskupdate records, an attached DOrder and two flags. getStatusStr turns the string status id
 * into a label, using today's date to split new tasks into Pending and Overdue. TASK_STATUSES maps
 * status ids to labels by position, and TasksResponse compares status ids against the TASK_*
 * constants.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class Task {
	/**
	 * TasksResponse prepends this to taskassignee_id to key tasks that have no outlet.
	 */
	public static final String TASKID_PREFIX = "taskid_";
	/**
	 * Status ids are strings; their numeric value minus one indexes TASK_STATUSES, so TASK_CLOSED
	 * "5" gives index 4, "Closed".
	 */
	public static final String TASK_NEW = "1";
	public static final String TASK_CLOSED = "5";
	public static final String TASK_COMPLETED = "2";
	public static final String TASK_REJECTED = "3";
	public static final String TASK_DELETED = "4";
	public static final String TASK_INCOMPLETE = "6";

	/**
	 * Entries must stay in status id order 1 to 6; reordering or inserting entries changes the
	 * label getStatusStr returns.
	 */
	public static final String[] TASK_STATUSES = { "Pending", "Completed",
			"Rejected", "Deleted", "Closed", "Incomplete" };

	private String id;
	private String activityformfield_id;
	private String summary;
	private String description;
	private String fordate;
	private String status_id;
	private String created;
	private String modified;
	private String color;

	private String duedate;

	private String assignedtouser;
	private String createdbyuser;
	private String assignedtouser_id;
	private String createdbyuser_id;
	private String outlet_id;
	private String tasktype;
	private String tasktype_id;
	private String taskassignee_id;
	private String haspictures;
	private String activityformtype;
	/**
	 * Starts as an empty list here and again in the constructor, so getTaskupdate is non-null
	 * unless setTaskupdate is given null.
	 */
	private List<Taskupdate> Taskupdate = new ArrayList<Taskupdate>();

	private boolean mDraft;
	private boolean mActivityCompleted;

	public DOrder getOrders() {
		return Order;
	}

	public void setOrder(DOrder Order) {
		this.Order = Order;
	}

	/**
	 * Package-private, read through getOrders and written through setOrder; null until set.
	 */
	DOrder Order;

	public Task() {
		Taskupdate = new ArrayList<Taskupdate>();
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTasktype() {
		return tasktype;
	}

	public void setTasktype(String tasktype) {
		this.tasktype = tasktype;
	}

	public String getTasktype_id() {
		return tasktype_id;
	}

	public void setTasktype_id(String tasktype_id) {
		this.tasktype_id = tasktype_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFordate() {
		return fordate;
	}

	public void setFordate(String fordate) {
		this.fordate = fordate;
	}

	public String getStatus_id() {
		return status_id;
	}

	public void setStatus_id(String status_id) {
		this.status_id = status_id;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getAssignedtouser() {
		return assignedtouser;
	}

	public void setAssignedtouser(String assignedtouser) {
		this.assignedtouser = assignedtouser;
	}

	public String getCreatedbyuser() {
		return createdbyuser;
	}

	public void setCreatedbyuser(String createdbyuser) {
		this.createdbyuser = createdbyuser;
	}

	public String getAssignedtouser_id() {
		return assignedtouser_id;
	}

	public void setAssignedtouser_id(String assignedtouser_id) {
		this.assignedtouser_id = assignedtouser_id;
	}

	public String getCreatedbyuser_id() {
		return createdbyuser_id;
	}

	public void setCreatedbyuser_id(String createdbyuser_id) {
		this.createdbyuser_id = createdbyuser_id;
	}

	public List<Taskupdate> getTaskupdate() {
		return Taskupdate;
	}

	public void setTaskupdate(List<Taskupdate> Taskupdate) {
		this.Taskupdate = Taskupdate;
	}

	public String getOutlet_id() {
		return outlet_id;
	}

	public void setOutlet_id(String outlet_id) {
		this.outlet_id = outlet_id;
	}

	public String getHaspictures() {
		return haspictures;
	}

	public void setHaspictures(String haspictures) {
		this.haspictures = haspictures;
	}

	public String getDuedate() {
		return duedate;
	}

	public void setDuedate(String duedate) {
		this.duedate = duedate;
	}

	public String getActivityformfield_id() {
		return activityformfield_id;
	}

	public void setActivityformfield_id(String activityformfield_id) {
		this.activityformfield_id = activityformfield_id;
	}

	public String getTaskassignee_id() {
		return taskassignee_id;
	}

	public void setTaskassignee_id(String taskassignee_id) {
		this.taskassignee_id = taskassignee_id;
	}

	public String getStatusStr() {

		// Turns the string id into a zero-based index: "1" becomes 0, "3" becomes 2.
		int statusId = NumberUtils.parseInt(status_id);
		statusId--;

		String statusStr;

		if (statusId == 0) {
			// Check for overdue
			String todayStr = DateTimeUtil.getTodayFordate();
			// If duedate begins with today's string and adds more, such as a time, compareTo is
			// negative, so the task still reads Pending on its due day.
			if (todayStr.compareTo(duedate) <= 0) {
				statusStr = "Pending";
			} else {
				statusStr = "Overdue";
			}
		} else if (statusId >= 0 && statusId < TASK_STATUSES.length) {
			statusStr = TASK_STATUSES[statusId];
		} else {
			statusStr = "";
		}

		return statusStr;
	}

	public boolean isDraft() {
		return mDraft;
	}

	public void setDraft(boolean draft) {
		this.mDraft = draft;
	}

	public boolean isActivityCompleted() {
		return mActivityCompleted;
	}

	public void setActivityCompleted(boolean activityCompleted) {
		this.mActivityCompleted = activityCompleted;
	}

	public String getActivityformtype() {
		return activityformtype;
	}

	public void setActivityformtype(String activityformtype) {
		this.activityformtype = activityformtype;
	}

	@Override
	public String toString() {
		// Example: id "9" and summary "Visit" give "9.Visit"; a null part prints as "null".
		String txt = id + "." + summary;

		return txt;
	};
}
