/*
 * Holds a task list response (tasks, result flag, reason, task master list, outlets, status names)
 * and, once arrangeItems runs, groups the tasks into five maps keyed by outlet: all, assigned,
 * assigned today, overdue and closed. arrangeItems must run after setTasks and before the group
 * getters; until then those getters return the empty maps created at construction. The getters
 * hand out the live maps, so a later arrangeItems call replaces them rather than updating maps
 * already returned.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TasksResponse {
	private List<Task> Tasks;
	private boolean Result;
	private String Reason;
	private List<Task> Taskmaster;
	private List<DOutletsItem> Outlets;

	private HashMap<String /* Status Id */, String /* Status name */> Taskstatuses;

	/**
	 * Keys are the outlet id, or TASKID_PREFIX plus the assignee id for tasks without an outlet,
	 * as built by addTask; LinkedHashMap keeps keys in the order their first task arrived.
	 */
	private LinkedHashMap<String /* Outlet Id */, List<Task>> mAll = new LinkedHashMap<String, List<Task>>();
	private LinkedHashMap<String /* Outlet Id */, List<Task>> mClosed = new LinkedHashMap<String, List<Task>>();
	private LinkedHashMap<String /* Outlet Id */, List<Task>> mAssigned = new LinkedHashMap<String, List<Task>>();
	private LinkedHashMap<String /* Outlet Id */, List<Task>> mAssignedToday = new LinkedHashMap<String, List<Task>>();
	private LinkedHashMap<String /* Outlet Id */, List<Task>> mOverdue = new LinkedHashMap<String, List<Task>>();

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean Result) {
		this.Result = Result;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String Reason) {
		this.Reason = Reason;
	}

	public List<Task> getTasks() {
		return Tasks;
	}

	public void setTasks(List<Task> Tasks) {
		this.Tasks = Tasks;
	}

	public HashMap<String, String> getTaskstatuses() {
		return Taskstatuses;
	}

	public void setTaskstatuses(HashMap<String, String> Taskstatuses) {
		this.Taskstatuses = Taskstatuses;
	}

	public void arrangeItems() {
		// Fresh maps on each call, so calling again does not add tasks twice.
		mAll = new LinkedHashMap<String, List<Task>>();
		mClosed = new LinkedHashMap<String, List<Task>>();
		mAssigned = new LinkedHashMap<String, List<Task>>();
		mAssignedToday = new LinkedHashMap<String, List<Task>>();
		mOverdue = new LinkedHashMap<String, List<Task>>();

		String todayStr = DateTimeUtil.getTodayFordate();
		String fordateStr;
		if (Tasks != null) {
			for (Task task : Tasks) {
				fordateStr = task.getDuedate();

				// Cuts the due date to its first ten characters so a trailing time does not affect
				// comparison with today's string; each task needs a non-null due date and status
				// id or this loop throws.
				int startLen = "yyyy-MM-dd".length();
				if (fordateStr.length() > startLen)
					fordateStr = fordateStr.substring(0, startLen);

				Logg.d("TasksModel", "Due date: " + fordateStr
						+ ", today Date: " + todayStr);

				addTask(mAll, task);

				// New tasks split by due date: equal to today goes to assigned and assigned today,
				// later goes to assigned only, earlier goes to overdue. Completed and rejected go
				// to closed; deleted, closed and incomplete tasks appear only in all.
				if (task.getStatus_id().equals(Task.TASK_NEW)) {
					// Lexicographic comparison, which gives date order only when both strings
					// share the same format.
					if (todayStr.compareTo(fordateStr) == 0) {
						addTask(mAssigned, task);
						addTask(mAssignedToday, task);
					} else if (todayStr.compareTo(fordateStr) < 0) {
						addTask(mAssigned, task);
					} else {
						addTask(mOverdue, task);
					}

				} else if (task.getStatus_id().equals(Task.TASK_COMPLETED)
						|| task.getStatus_id().equals(Task.TASK_REJECTED)) {

					addTask(mClosed, task);

				}
			}
		}
	}

	public LinkedHashMap<String, List<Task>> getAll() {
		return mAll;
	}

	public LinkedHashMap<String, List<Task>> getAssignedToday() {
		return mAssignedToday;
	}

	public LinkedHashMap<String, List<Task>> getAssigned() {
		return mAssigned;
	}

	public LinkedHashMap<String, List<Task>> getClosed() {
		return mClosed;
	}

	public LinkedHashMap<String, List<Task>> getOverdue() {
		return mOverdue;
	}

	public List<Task> getAllForOutlet(String outletId) {
		// Returns null when no task falls under that key; there is no per-outlet getter for
		// assigned today.
		return mAll.get(outletId);
	}

	public List<Task> getAssignedForOutlet(String outletId) {
		return mAssigned.get(outletId);
	}

	public List<Task> getClosedForOutlet(String outletId) {
		return mClosed.get(outletId);
	}

	public List<Task> getOverdueForOutlet(String outletId) {
		return mOverdue.get(outletId);
	}

	private void addTask(LinkedHashMap<String, List<Task>> taskHashmap,
			Task task) {
		// Example: outlet_id null or "" with assignee id "7" gives key "taskid_7"; outlet_id "42"
		// gives "42".
		String key = Task.TASKID_PREFIX + task.getTaskassignee_id();
		if (task.getOutlet_id() != null && task.getOutlet_id().length() > 0) {
			key = task.getOutlet_id();
		}

		List<Task> taskList = taskHashmap.get(key);

		if (taskList == null) {
			taskList = new ArrayList<Task>();
		}

		taskList.add(task);
		// Putting an existing key stores the same list again and keeps that key's place in
		// insertion order.
		taskHashmap.put(key, taskList);

	}

	public List<DOutletsItem> getOutlets() {
		return Outlets;
	}

	public void setOutlets(List<DOutletsItem> Outlets) {
		this.Outlets = Outlets;
	}

	public List<Task> getTaskmaster() {
		return Taskmaster;
	}

	public void setTaskmaster(List<Task> Taskmaster) {
		this.Taskmaster = Taskmaster;
	}
}
