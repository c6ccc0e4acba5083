package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.DestinationApi;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DOrder;
import telvano.ikya.android.data.DOutletsItem;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.POrderdetail;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.data.Task;
import telvano.ikya.android.data.TasksResponse;
import telvano.ikya.android.data.Taskupdate;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Tasks assigned to the user. GET_TASKS downloads them (with their updates, the task master list
 * and the outlets they refer to) into TelvanoTasks, TelvanoTaskUpdates, TelvanoTasksMaster and
 * TelvanoTaskSummary; the task screens read those tables through their loaders, and this model
 * answers the lookups and records every change locally first. A task update is a row of
 * TelvanoTaskUpdates: done=0 rows are posted to taskupdates/addTaskUpdate/ (draft=1 rows wait for
 * their visit to be saved). display_sequence orders and colours the lists: 1 due today, 2 due
 * later, 3 overdue, 4 closed.
 */
public class TasksModel extends BaseModel {

	private final String TAG = getClass().getSimpleName();

	public static final String ALL = "All";
	private static final String TYPE_ORDER_FULFILLMENT = "orderfulfillment";
	private static final String TYPE_OUTLET_FORM = "outletform";
	private static final String TABLE_TASKS = "TelvanoTasks";
	private static final String TABLE_TASK_UPDATES = "TelvanoTaskUpdates";
	private static final String TABLE_TASK_SUMMARY = "TelvanoTaskSummary";
	private static final String TABLE_TASK_MASTER = "TelvanoTasksMaster";
	private static final String TABLE_TASK_PICTURES = "TelvanoTaskFormPictureList";

	private static final String[] TASK_COLUMNS = { "id", "summary", "description", "fordate",
			"haspictures", "assignedtouser_id", "createdbyuser_id", "status_id", "outlet_id",
			"created", "modified", "activityformfield_id", "createdbyuser", "assignedtouser",
			"taskassignee_id", "duedate", "activityformtype", "tasktype", "tasktype_id", "color" };

	private TasksResponse mTasks;
	private TasksResponse mDownloadedTasks;
	/**
	 * Keyed by ALL and by each order's date part. Inner maps are keyed by order id and keep the
	 * created order of the query.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>> mOrdersHashmapDatewise;
	/**
	 * Status marks set during the current visit (mark incomplete), keyed by activity form id. They
	 * are appended to the task getTask returns and dropped by clearVisitInfo.
	 */
	private HashMap<String, Taskupdate> mVisitTaskUpdates;
	/**
	 * Set while a GET_TASKS download runs, so a second call is ignored. Each failure branch and
	 * the store step reset it.
	 */
	private boolean mDownloading;

	public TasksModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mOrdersHashmapDatewise = new LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>>();
		mVisitTaskUpdates = new HashMap<String, Taskupdate>();
	}

	// ------------------------------------------------------------------ loading

	/**
	 * True when the tasks are at hand, in memory or stored by an earlier download; otherwise the
	 * GET_TASKS download is started and false returned.
	 */
	public boolean getData() {
		if (mTasks != null) {
			return true;
		}
		// Stored tasks count only after a completed download. Loading them here lets getData
		// answer at once.
		if (getSyncStatus(Api.GET_TASKS) == SYNC_DONE) {
			loadFromDb();
			return true;
		}
		// The outcome comes later as a GET_TASKS broadcast.
		downladData();
		return false;
	}

	/**
	 * Downloads the tasks again, whatever is stored.
	 */
	public void downladData() {
		if (mDownloading) {
			return;
		}
		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(application.getDomainUrl() + DestinationApi.GET_TASKS);
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.GET_TASKS);
		apiContainer.setGsonClassOfT(TasksResponse.class);
		// The parsed object is read back in defnParseData.
		apiContainer.setGsonObject(null);
		if (application.checkNetwork()) {
			// Set only when a request is really made. Offline calls leave it false, so a later
			// call can retry.
			mDownloading = true;
			downloadData(apiContainer);
		} else {
			notifyProgressUpdate(Api.GET_TASKS, OpStates.OPERATION_RESULT_FALSE,
					"Please check your internet connection.");
		}
	}

	public TasksResponse getTasks() {
		if (mTasks == null) {
			loadFromDb();
		}
		return mTasks;
	}

	/**
	 * Drops the downloaded tasks, their master list and summaries, and the updates already sent;
	 * updates still waiting to be sent are kept.
	 */
	public void clear() {
		mTasks = null;
		mDownloadedTasks = null;
		mOrdersHashmapDatewise.clear();
		mVisitTaskUpdates.clear();
		applicationModel.clearTable(TABLE_TASKS);
		applicationModel.clearTable(TABLE_TASK_MASTER);
		applicationModel.clearTable(TABLE_TASK_SUMMARY);
		// Unsent rows (done=0), drafts included, survive so they can still be posted.
		// reapplyPendingUpdates puts their status back after the next download.
		applicationModel.getDbHelper().delete(TABLE_TASK_UPDATES, "done=1", null);
		// Makes the next getData download instead of reading the emptied tables.
		updateSyncStatus(mApiCommandHashMap.get(Api.GET_TASKS), SYNC_NOT_DONE);
	}

	/**
	 * Forgets the status marks of the current visit.
	 */
	public void clearVisitInfo() {
		mVisitTaskUpdates.clear();
	}

	/**
	 * Rebuilds the in-memory tasks, task master and order maps from the tables.
	 */
	private void loadFromDb() {
		TasksResponse tasks = new TasksResponse();
		// Only tasks are read with updates; master rows are templates.
		tasks.setTasks(readTasks("select * from " + TABLE_TASKS + " order by display_sequence, duedate", null, true));
		tasks.setTaskmaster(readTasks("select * from " + TABLE_TASK_MASTER, null, false));
		tasks.arrangeItems();
		mTasks = tasks;
		// Orders are rebuilt from the tables, after mTasks is set.
		populateOrders();
	}

	private List<Task> readTasks(String sql, String[] args, boolean withUpdates) {
		List<Task> tasks = new ArrayList<Task>();
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sql, args);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				tasks.add(readTask(cursor, withUpdates));
			}
			cursor.close();
		}
		return tasks;
	}

	private Task readTask(Cursor c, boolean withUpdates) {
		Task task = new Task();
		task.setId(str(c, "id"));
		task.setSummary(str(c, "summary"));
		task.setDescription(str(c, "description"));
		task.setFordate(str(c, "fordate"));
		task.setHaspictures(str(c, "haspictures"));
		task.setAssignedtouser_id(str(c, "assignedtouser_id"));
		task.setCreatedbyuser_id(str(c, "createdbyuser_id"));
		task.setStatus_id(str(c, "status_id"));
		task.setOutlet_id(str(c, "outlet_id"));
		task.setCreated(str(c, "created"));
		task.setModified(str(c, "modified"));
		task.setActivityformfield_id(str(c, "activityformfield_id"));
		task.setCreatedbyuser(str(c, "createdbyuser"));
		task.setAssignedtouser(str(c, "assignedtouser"));
		task.setTaskassignee_id(str(c, "taskassignee_id"));
		task.setDuedate(str(c, "duedate"));
		task.setActivityformtype(str(c, "activityformtype"));
		task.setTasktype(str(c, "tasktype"));
		task.setTasktype_id(str(c, "tasktype_id"));
		task.setColor(str(c, "color"));
		// Flags are stored as 1 or 0; anything else, null included, reads as false.
		task.setDraft("1".equals(str(c, "draft")));
		task.setActivityCompleted("1".equals(str(c, "activity_completed")));
		if (withUpdates) {
			task.setTaskupdate(readTaskUpdates(task.getTaskassignee_id()));
		}
		return task;
	}

	private List<Taskupdate> readTaskUpdates(String taskAssigneeId) {
		List<Taskupdate> updates = new ArrayList<Taskupdate>();
		Cursor c = applicationModel.getDbHelper().rawQuery("select * from " + TABLE_TASK_UPDATES
				+ " where taskassignee_id=? order by _id", new String[] { String.valueOf(taskAssigneeId) });
		if (c != null) {
			while (c.moveToNext()) {
				Taskupdate update = new Taskupdate();
				update.set_id(str(c, "_id"));
				update.setId(str(c, "id"));
				// task_id is filled from taskassignee_id as well, since a stored update is tied to
				// the assignment.
				update.setTask_id(str(c, "taskassignee_id"));
				update.setTaskassignee_id(str(c, "taskassignee_id"));
				update.setDescription(str(c, "description"));
				update.setFordate(str(c, "fordate"));
				update.setDuedate(str(c, "duedate"));
				update.setAssignedtouser_id(str(c, "assignedtouser_id"));
				update.setUpdatedbyuser_id(str(c, "updatedbyuser_id"));
				update.setStatus_id(str(c, "status_id"));
				update.setOutlet_id(str(c, "outlet_id"));
				update.setCreated(str(c, "created"));
				update.setModified(str(c, "modified"));
				update.setAssignedtouser(str(c, "assignedtouser"));
				update.setUpdatedbyuser(str(c, "updatedbyuser"));
				update.setTransactionId(str(c, "transactionid"));
				update.setActivityformfield_id(str(c, "activityformfield_id"));
				// The stored column is visit_comment.
				update.setComment(str(c, "visit_comment"));
				update.setDraft("1".equals(str(c, "draft")));
				updates.add(update);
			}
			c.close();
		}
		return updates;
	}

	private static String str(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		// A column missing from the query gives null instead of an exception, so one reader serves
		// both select * and narrower queries.
		return index < 0 ? null : c.getString(index);
	}

	// ------------------------------------------------------------------ lookups

	/**
	 * The task stored under the local row id the task lists carry as _id, with its updates; null
	 * when there is no such row.
	 */
	public Task getTaskInfo(String _id) {
		List<Task> tasks = readTasks("select * from " + TABLE_TASKS + " where _id=?", new String[] { String.valueOf(_id) }, true);
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	/**
	 * The task of the active visit's outlet that asks for the activity form formId: the visit's
	 * selected task when it is that one, else the most urgent stored one. A status mark set in
	 * this visit is appended as its last update. Null when the outlet has no such task.
	 */
	public Task getTask(String formId) {
		NewVisit visit = applicationModel.getVisitsModel().getActiveVisitData();
		Task task = null;
		Task selected = visit.getSelectedTask();
		// The selected task wins only when it asks for this same form; otherwise the outlet's
		// stored task is looked up.
		if (selected != null && formId != null && formId.equals(selected.getActivityformfield_id())) {
			task = selected;
		} else {
			// Uses the same order as the lists, so the most urgent task for the form is taken.
			List<Task> tasks = readTasks("select * from " + TABLE_TASKS + " where outlet_id=? AND activityformfield_id=?"
					+ " order by display_sequence, duedate limit 1",
					new String[] { String.valueOf(visit.getOutletId()), String.valueOf(formId) }, true);
			if (!tasks.isEmpty()) {
				task = tasks.get(0);
			}
		}
		if (task != null) {
			Taskupdate mark = mVisitTaskUpdates.get(formId);
			List<Taskupdate> updates = task.getTaskupdate();
			// A task read from the tables always has a list; the selected task may not.
			if (updates == null) {
				updates = new ArrayList<Taskupdate>();
				task.setTaskupdate(updates);
			}
			// The selected task's list persists between calls, so contains keeps the mark from
			// being appended twice.
			if (mark != null && !updates.contains(mark)) {
				updates.add(mark);
			}
		}
		return task;
	}

	/**
	 * The task templates a new task can be made from; never null.
	 */
	public List<Task> getTaskMaster() {
		// Read from the table each time, not from mTasks.
		return readTasks("select * from " + TABLE_TASK_MASTER + " order by _id", null, false);
	}

	/**
	 * Reasons offered when a task is rescheduled or rejected: those of the downloaded reasons
	 * (TelvanoReasons) whose category names a reschedule, or a rejection.
	 */
	public List<String> getReasons(boolean reschedule) {
		// Substring match, so any category whose name contains the word counts. SQLite's LIKE
		// ignores ASCII case.
		String category = reschedule ? "%reschedul%" : "%reject%";
		return readStrings("select reason from TelvanoReasons where reason_category_name LIKE ? order by _id",
				new String[] { category });
	}

	/**
	 * Sub-reasons of a reason: the downloaded reasons filed under a category named after it. Empty
	 * when it has none.
	 */
	public List<String> getSubreasons(String reason) {
		// Exact match: a sub-reason's category is the parent reason's text.
		return readStrings("select reason from TelvanoReasons where reason_category_name=? order by _id",
				new String[] { String.valueOf(reason) });
	}

	private List<String> readStrings(String sql, String[] args) {
		List<String> values = new ArrayList<String>();
		Cursor c = applicationModel.getDbHelper().rawQuery(sql, args);
		if (c != null) {
			while (c.moveToNext()) {
				// Column 0 is the only selected column; callers select exactly one.
				values.add(c.getString(0));
			}
			c.close();
		}
		return values;
	}

	/**
	 * One line on the outlet's tasks for the My Tasks list, e.g. "[Due today: 1, Pending: 2,
	 * Overdue: 1, Closed: 3]"; "" when the outlet has no summary.
	 */
	public String getTaskSummaryDescription(String outletId) {
		String description = "";
		Cursor c = applicationModel.getDbHelper().rawQuery("select newtask, pending, overdue, completed, draft from "
				+ TABLE_TASK_SUMMARY + " where outlet_id=?", new String[] { String.valueOf(outletId) });
		if (c != null) {
			if (c.moveToFirst()) {
				// Columns follow the select order: newtask, pending, overdue, completed, draft.
				// The Draft part appears only when above 0. The red font tag means callers must
				// render the text as HTML.
				description = "[Due today: " + c.getInt(0) + ", Pending: " + c.getInt(1)
						+ ", <font color='#CC0000'>Overdue: " + c.getInt(2) + "</font>, Closed: " + c.getInt(3)
						+ (c.getInt(4) > 0 ? ", Draft: " + c.getInt(4) : "") + "]";
			}
			c.close();
		}
		return description;
	}

	/**
	 * The latest update of one task as HTML, e.g. "<i>Completed: done by Ravi on
	 * 2024-03-05</i>"; "" when it has none.
	 */
	public String getTaskUpdateDescription(String taskAssigneeId) {
		String description = "";
		Cursor c = applicationModel.getDbHelper().rawQuery("select status_id, description, updatedbyuser, created from "
				+ TABLE_TASK_UPDATES + " where taskassignee_id=? order by _id DESC limit 1",
				new String[] { String.valueOf(taskAssigneeId) });
		if (c != null) {
			if (c.moveToFirst()) {
				description = "<i>" + statusName(c.getString(0)) + ": " + nonNull(c.getString(1))
						+ " by " + nonNull(c.getString(2)) + " on " + nonNull(c.getString(3)) + "</i>";
			}
			c.close();
		}
		return description;
	}

	/**
	 * The outlet's three latest task updates as HTML lines, newest first; "" when there are none.
	 */
	public String getLatestTaskupdates(String outletId) {
		StringBuilder description = new StringBuilder();
		// The LEFT JOIN keeps updates whose task row is gone; their summary shows as empty.
		Cursor c = applicationModel.getDbHelper().rawQuery("select bt.summary, btu.status_id, btu.description, btu.created from "
				+ TABLE_TASK_UPDATES + " btu LEFT JOIN " + TABLE_TASKS + " bt ON btu.taskassignee_id=bt.taskassignee_id"
				+ " where btu.outlet_id=? order by btu._id DESC limit 3", new String[] { String.valueOf(outletId) });
		if (c != null) {
			while (c.moveToNext()) {
				if (description.length() > 0) {
					description.append("<br/>");
				}
				description.append("<b>").append(nonNull(c.getString(0))).append("</b> - ")
						.append(statusName(c.getString(1))).append(": ").append(nonNull(c.getString(2)))
						.append(" (").append(nonNull(c.getString(3))).append(")");
			}
			c.close();
		}
		return description.toString();
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	private static String statusName(String statusId) {
		// Status ids are 1-based positions in Task.TASK_STATUSES, so "2" shows TASK_STATUSES[1].
		// Any id outside the table shows as "Updated".
		int index = NumberUtils.parseInt(statusId) - 1;
		return (index >= 0 && index < Task.TASK_STATUSES.length) ? Task.TASK_STATUSES[index] : "Updated";
	}

	// ------------------------------------------------------------------ pictures

	/**
	 * Keeps the picture taken for slot localId of task taskId; a new picture replaces the old one
	 * of the same slot.
	 */
	public void AddPictureToDb(byte[] pic, int localId, int taskId) {
		// A row is identified by the pair (slot, task). Deleting first lets the insert reuse the
		// slot id.
		applicationModel.getDbHelper().delete(TABLE_TASK_PICTURES, "_id=? AND formid=?",
				new String[] { String.valueOf(localId), String.valueOf(taskId) });
		ContentValues values = new ContentValues();
		values.put("_id", localId);
		values.put("picture", pic);
		values.put("formid", taskId);
		applicationModel.getDbHelper().insert(TABLE_TASK_PICTURES, null, values);
	}

	/**
	 * The picture last stored for slot key, or null.
	 */
	public byte[] getPicture(int key) {
		byte[] pic = null;
		Cursor c = applicationModel.getDbHelper().rawQuery("select picture from " + TABLE_TASK_PICTURES
				+ " where _id=? order by rowid DESC limit 1", new String[] { String.valueOf(key) });
		if (c != null) {
			if (c.moveToFirst()) {
				pic = c.getBlob(0);
			}
			c.close();
		}
		return pic;
	}

	// ------------------------------------------------------------------ task updates

	/**
	 * Records an update locally, to be posted by sendTaskUpdates, and applies its status and due
	 * date to the task.
	 */
	public void saveToDb(Taskupdate taskUpdate) {
		// Stored as a non-draft row, so the next sendTaskUpdates posts it.
		insertTaskUpdate(taskUpdate, false);
		// The due date is passed on, so a rescheduling update also moves the task.
		applyUpdateToTask(taskUpdate.getTaskassignee_id(), taskUpdate.getStatus_id(), taskUpdate.getDuedate(), false);
		notifyProgressUpdate(Api.GET_TASKS, OpStates.REFRESH_VIEW);
	}

	/**
	 * Records an update and posts it at once; the result is reported as ADD_TASK_UPDATE. Offline,
	 * it stays queued for sendTaskUpdates.
	 */
	public void sendData(Taskupdate taskUpdate) {
		// Stored before posting. If the post fails, the row stays done=0 and sendTaskUpdates
		// retries it.
		long rowId = insertTaskUpdate(taskUpdate, false);
		applyUpdateToTask(taskUpdate.getTaskassignee_id(), taskUpdate.getStatus_id(), taskUpdate.getDuedate(), false);
		notifyProgressUpdate(Api.GET_TASKS, OpStates.REFRESH_VIEW);
		MultipartEntity reqEntity = taskUpdateEntity(rowId);
		// A null body means the stored row could not be read back.
		if (reqEntity == null || !application.checkNetwork()) {
			notifyProgressUpdate(Api.ADD_TASK_UPDATE, OpStates.OPERATION_RESULT_FALSE,
					"The update is saved and will be sent later.");
			return;
		}
		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.POST);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(application.getDomainUrl() + DestinationApi.ADD_TASK_UPDATE);
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.ADD_TASK_UPDATE);
		apiContainer.setMultipartEntity(reqEntity);
		// The row id travels with the request, so the handler marks exactly this row done.
		apiContainer.setReturnObject(Long.valueOf(rowId));
		downloadData(apiContainer);
	}

	/**
	 * Posts every update that is neither sent nor a draft, one request each; an accepted one is
	 * marked done and its pictures dropped. Runs on the background sync thread.
	 */
	public void sendTaskUpdates() {
		// Ids are collected and the cursor closed before posting, so no cursor stays open across
		// network calls.
		List<Long> rowIds = new ArrayList<Long>();
		Cursor c = applicationModel.getDbHelper().rawQuery("select _id from " + TABLE_TASK_UPDATES
				+ " where done=0 AND draft=0 order by _id", null);
		if (c != null) {
			while (c.moveToNext()) {
				rowIds.add(c.getLong(0));
			}
			c.close();
		}
		for (Long rowId : rowIds) {
			MultipartEntity reqEntity = taskUpdateEntity(rowId);
			if (reqEntity != null) {
				String response = sendHttpPost(application.getDomainUrl() + DestinationApi.ADD_TASK_UPDATE, reqEntity);
				// A refused or failed post leaves the row unsent, to be tried on the next run.
				if (isAccepted(response) != null) {
					markTaskUpdateSent(rowId);
				}
			}
		}
	}

	/**
	 * Inserts the update as an unsent row; a draft waits for its visit to be saved.
	 */
	private long insertTaskUpdate(Taskupdate taskUpdate, boolean isDraft) {
		ContentValues values = new ContentValues();
		values.put("id", BasicUtil.getInvoiceId(applicationModel.getGetUserInfoModel().getUserId()));
		put(values, "taskassignee_id", taskUpdate.getTaskassignee_id());
		put(values, "description", taskUpdate.getDescription());
		put(values, "fordate", taskUpdate.getFordate());
		put(values, "duedate", taskUpdate.getDuedate());
		put(values, "assignedtouser_id", taskUpdate.getAssignedtouser_id());
		put(values, "updatedbyuser_id", taskUpdate.getUpdatedbyuser_id());
		put(values, "status_id", taskUpdate.getStatus_id());
		put(values, "outlet_id", taskUpdate.getOutlet_id());
		put(values, "created", taskUpdate.getCreated());
		put(values, "modified", taskUpdate.getModified());
		put(values, "assignedtouser", taskUpdate.getAssignedtouser());
		put(values, "updatedbyuser", taskUpdate.getUpdatedbyuser());
		put(values, "transactionid", taskUpdate.getTransactionId());
		put(values, "activityformfield_id", taskUpdate.getActivityformfield_id());
		put(values, "visit_comment", taskUpdate.getComment());
		values.put("is_active", 1);
		values.put("done", "0");
		values.put("draft", isDraft ? "1" : "0");
		return applicationModel.getDbHelper().insert(TABLE_TASK_UPDATES, null, values);
	}

	private static void put(ContentValues values, String column, String value) {
		// Null values are skipped, so the column keeps its default rather than an explicit null.
		if (value != null) {
			values.put(column, value);
		}
	}

	/**
	 * The multipart body of one stored update, with the pictures taken for its task; null when the
	 * row is gone.
	 */
	private MultipartEntity taskUpdateEntity(long rowId) {
		MultipartEntity reqEntity = null;
		// The LEFT JOIN lets an update whose task row is gone still be sent, only without task_id
		// and pictures.
		Cursor c = applicationModel.getDbHelper().rawQuery("select btu.*, bt.id as task_id from " + TABLE_TASK_UPDATES
				+ " btu LEFT JOIN " + TABLE_TASKS + " bt ON btu.taskassignee_id=bt.taskassignee_id where btu._id=?",
				new String[] { String.valueOf(rowId) });
		if (c != null) {
			if (c.moveToFirst()) {
				reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				String[] columns = { "taskassignee_id", "description", "status_id", "duedate", "outlet_id",
						"assignedtouser_id", "updatedbyuser_id", "fordate", "created", "transactionid",
						"activityformfield_id", "latitude", "longitude", "address", "visit_comment" };
				for (String column : columns) {
					addPart(reqEntity, "data[Taskupdate][" + column + "]", str(c, column));
				}
				String taskId = str(c, "task_id");
				if (taskId != null) {
					addPart(reqEntity, "data[Taskupdate][task_id]", taskId);
					Cursor pics = applicationModel.getDbHelper().rawQuery("select picture from " + TABLE_TASK_PICTURES
							+ " where formid=? order by _id", new String[] { String.valueOf(NumberUtils.parseInt(taskId)) });
					if (pics != null) {
						int index = 0;
						while (pics.moveToNext()) {
							// Parts are numbered picture0, picture1 and so on, in slot order.
							addPart(reqEntity, "data[Taskupdate][picture" + index++ + "]", pics.getBlob(0));
						}
						pics.close();
					}
				}
			}
			c.close();
		}
		return reqEntity;
	}

	private void markTaskUpdateSent(long rowId) {
		// The task id is looked up before marking, so its pictures can be dropped. It is "" when
		// the task row is gone, and the pictures then stay.
		String taskId = getStringForBoundQuery("select bt.id from " + TABLE_TASK_UPDATES + " btu JOIN " + TABLE_TASKS
				+ " bt ON btu.taskassignee_id=bt.taskassignee_id where btu._id=?", String.valueOf(rowId));
		ContentValues values = new ContentValues();
		values.put("done", "1");
		applicationModel.getDbHelper().update(TABLE_TASK_UPDATES, values, "_id=?", new String[] { String.valueOf(rowId) });
		if (taskId.length() > 0) {
			applicationModel.getDbHelper().delete(TABLE_TASK_PICTURES, "formid=?",
					new String[] { String.valueOf(NumberUtils.parseInt(taskId)) });
		}
	}

	private String getStringForBoundQuery(String sql, String arg) {
		String value = "";
		Cursor c = applicationModel.getDbHelper().rawQuery(sql, new String[] { arg });
		if (c != null) {
			if (c.moveToFirst() && c.getString(0) != null) {
				value = c.getString(0);
			}
			c.close();
		}
		return value;
	}

	/**
	 * The parsed server answer when it reports success, else null.
	 */
	private PostBasicResponse isAccepted(String response) {
		if (response == null) {
			return null;
		}
		try {
			PostBasicResponse jsonResp = new Gson().fromJson(response.trim(), PostBasicResponse.class);
			// Either result flag counts as success.
			if (jsonResp != null && (jsonResp.getResult() || jsonResp.getResult1())) {
				return jsonResp;
			}
		} catch (JsonParseException e) {
			Logg.e(TAG, e.toString());
		}
		return null;
	}

	private String reasonOf(String response) {
		try {
			PostBasicResponse jsonResp = new Gson().fromJson(response, PostBasicResponse.class);
			if (jsonResp != null && jsonResp.getReason() != null) {
				return jsonResp.getReason();
			}
		} catch (JsonParseException e) {
			Logg.e(TAG, e.toString());
		}
		// This text is also used when the body is not JSON or carries no reason.
		return "Not getting response.\nPlease try again later.";
	}

	// ------------------------------------------------------------------ task status

	/**
	 * Stores the locally changed status and due date of a task (after a done, reject or
	 * reschedule dialog) and refreshes the lists.
	 */
	public void reschedule(Task task) {
		// Passing isDraft=false also clears the task's draft flag.
		applyUpdateToTask(task.getTaskassignee_id(), task.getStatus_id(), task.getDuedate(), false);
		notifyProgressUpdate(Api.GET_TASKS, OpStates.REFRESH_VIEW);
	}

	/**
	 * Marks the task of activity form formId with statusId for this visit (mark incomplete); the
	 * mark is saved with the form.
	 */
	public void setTaskDone(String formId, String statusId, String description) {
		Task task = getTask(formId);
		if (task != null) {
			Taskupdate update = newTaskUpdate(task, statusId, description);
			update.setActivityformfield_id(formId);
			mVisitTaskUpdates.put(formId, update);
		}
	}

	/**
	 * Clears the mark set for activity form formId in this visit.
	 */
	public void setTaskDone(String formId) {
		// getTask may also have appended the mark to the selected task's list, so it is removed
		// there too.
		Taskupdate mark = mVisitTaskUpdates.remove(formId);
		Task selected = applicationModel.getVisitsModel().getActiveVisitData().getSelectedTask();
		if (mark != null && selected != null && selected.getTaskupdate() != null) {
			selected.getTaskupdate().remove(mark);
		}
	}

	/**
	 * Closes the task with statusId ("2" done, "6" incomplete) for the visit invoiceId: the update
	 * is stored as a draft when isDraft, to be committed with its visit, and the task takes the
	 * new status at once.
	 */
	public void setTaskDone(Task task, String statusId, String description, boolean isDraft, String invoiceId) {
		Taskupdate update = newTaskUpdate(task, statusId, description);
		update.setTransactionId(invoiceId);
		update.setActivityformfield_id(task.getActivityformfield_id());
		insertTaskUpdate(update, isDraft);
		task.setStatus_id(statusId);
		task.setDraft(isDraft);
		if (task.getTaskupdate() != null) {
			task.getTaskupdate().add(update);
		}
		ContentValues values = new ContentValues();
		// activity_completed is copied from the task as it stands. mark_incomplete is 1 only for
		// the incomplete status.
		values.put("activity_completed", task.isActivityCompleted() ? 1 : 0);
		values.put("mark_incomplete", Task.TASK_INCOMPLETE.equals(statusId) ? 1 : 0);
		applicationModel.getDbHelper().update(TABLE_TASKS, values, "taskassignee_id=?",
				new String[] { String.valueOf(task.getTaskassignee_id()) });
		// A null due date keeps the stored one. isDraft keeps the task shown as a draft until its
		// visit is saved.
		applyUpdateToTask(task.getTaskassignee_id(), statusId, null, isDraft);
		// The stored update replaces the visit mark for this form.
		mVisitTaskUpdates.remove(task.getActivityformfield_id());
		notifyProgressUpdate(Api.GET_TASKS, OpStates.REFRESH_VIEW);
	}

	private Taskupdate newTaskUpdate(Task task, String statusId, String description) {
		String userId = applicationModel.getGetUserInfoModel().getUserId();
		String userName = applicationModel.getGetUserInfoModel().getUserName();
		Taskupdate update = new Taskupdate();
		update.setAssignedtouser(userName);
		update.setUpdatedbyuser(userName);
		update.setAssignedtouser_id(userId);
		update.setUpdatedbyuser_id(userId);
		update.setStatus_id(statusId);
		update.setDescription(description);
		// fordate, created and modified take today's date; the due date stays the task's.
		update.setFordate(DateTimeUtil.getTodaysDate());
		update.setCreated(DateTimeUtil.getTodaysDate());
		update.setModified(DateTimeUtil.getTodaysDate());
		update.setDuedate(task.getDuedate());
		update.setTask_id(task.getTaskassignee_id());
		update.setTaskassignee_id(task.getTaskassignee_id());
		update.setHaspictures(task.getHaspictures());
		update.setOutlet_id(task.getOutlet_id());
		return update;
	}

	/**
	 * Sets a task's status (and due date when given) with the display sequence they give, then
	 * refreshes its outlet's summary.
	 */
	private void applyUpdateToTask(String taskAssigneeId, String statusId, String dueDate, boolean isDraft) {
		String[] args = { String.valueOf(taskAssigneeId) };
		String outletId = null;
		String currentDueDate = null;
		String currentStatus = null;
		Cursor c = applicationModel.getDbHelper().rawQuery("select outlet_id, duedate, status_id from " + TABLE_TASKS
				+ " where taskassignee_id=?", args);
		if (c != null) {
			if (c.moveToFirst()) {
				outletId = c.getString(0);
				currentDueDate = c.getString(1);
				currentStatus = c.getString(2);
			}
			c.close();
		}
		// With no task row for that assignment there is nothing to change and no summary to
		// refresh.
		if (outletId == null) {
			return;
		}
		ContentValues values = new ContentValues();
		if (statusId != null) {
			values.put("status_id", statusId);
			values.put("completed", Task.TASK_COMPLETED.equals(statusId) ? 1 : 0);
			// Given values are merged with the stored ones, so a status-only update keeps the old
			// due date for ordering.
			currentStatus = statusId;
		}
		if (dueDate != null) {
			values.put("duedate", dueDate);
			currentDueDate = dueDate;
		}
		values.put("draft", isDraft ? 1 : 0);
		values.put("modified", DateTimeUtil.getTodaysDate());
		values.put("display_sequence", displaySequence(currentStatus, currentDueDate));
		applicationModel.getDbHelper().update(TABLE_TASKS, values, "taskassignee_id=?", args);
		updateSummary(outletId);
		// The in-memory copy is now stale; the next getTasks reloads it.
		mTasks = null;
	}

	/**
	 * 1 due today, 2 due later, 3 overdue, 4 closed. New and incomplete tasks are open.
	 */
	private static int displaySequence(String statusId, String dueDate) {
		// Any status other than new or incomplete counts as closed.
		if (!Task.TASK_NEW.equals(statusId) && !Task.TASK_INCOMPLETE.equals(statusId)) {
			return 4;
		}
		String today = DateTimeUtil.getTodayFordate();
		String due = dueDate == null ? "" : dueDate;
		// A due value longer than today's is cut to the same length, so a time part is ignored.
		// With a 10-character today, a 19-character due date keeps its first 10.
		if (due.length() > today.length()) {
			due = due.substring(0, today.length());
		}
		// Compared as text, which relies on both values being in the same format, where text order
		// is date order.
		int compare = due.compareTo(today);
		// A task with no due date counts as due today.
		if (due.length() == 0 || compare == 0) {
			return 1;
		}
		return compare < 0 ? 3 : 2;
	}

	/**
	 * Recounts the outlet's tasks into its TelvanoTaskSummary row (replacing it), or removes the
	 * row when the outlet has no task left. The row's display sequence is the most urgent one:
	 * overdue, then due today, then later, else closed.
	 */
	private void updateSummary(String outletId) {
		String[] args = { String.valueOf(outletId) };
		// pending counts sequences 1 and 2, so it includes the tasks due today. For example, 2 due
		// today, 1 later and 1 overdue give newtask 2, pending 3 and overdue 1.
		Cursor c = applicationModel.getDbHelper().rawQuery("select count(*),"
				+ " sum(case when display_sequence=1 then 1 else 0 end),"
				+ " sum(case when display_sequence in (1,2) then 1 else 0 end),"
				+ " sum(case when display_sequence=3 then 1 else 0 end),"
				+ " sum(case when display_sequence=4 then 1 else 0 end),"
				+ " sum(case when draft=1 then 1 else 0 end), max(modified) from " + TABLE_TASKS
				+ " where outlet_id=?", args);
		if (c == null) {
			return;
		}
		if (c.moveToFirst() && c.getInt(0) > 0) {
			int newTasks = c.getInt(1);
			int pending = c.getInt(2);
			int overdue = c.getInt(3);
			// Overdue outranks due today, which outranks later. Only an outlet whose tasks are all
			// closed gets 4.
			int sequence = overdue > 0 ? 3 : newTasks > 0 ? 1 : pending > 0 ? 2 : 4;
			ContentValues values = new ContentValues();
			values.put("outlet_id", outletId);
			values.put("task_count", c.getInt(0));
			values.put("newtask", newTasks);
			values.put("pending", pending);
			values.put("overdue", overdue);
			values.put("completed", c.getInt(4));
			values.put("draft", c.getInt(5));
			values.put("display_sequence", sequence);
			put(values, "task_modified_date", c.getString(6));
			values.put("active", 1);
			// Delete then insert leaves exactly one summary row per outlet.
			applicationModel.getDbHelper().delete(TABLE_TASK_SUMMARY, "outlet_id=?", args);
			applicationModel.getDbHelper().insert(TABLE_TASK_SUMMARY, null, values);
		} else {
			applicationModel.getDbHelper().delete(TABLE_TASK_SUMMARY, "outlet_id=?", args);
		}
		c.close();
	}

	/**
	 * After an order sale or fulfilment at the outlet: the active visit's order-fulfilment task,
	 * when it belongs to this outlet, takes the status, and the outlet's summary is recounted.
	 */
	public void addUpdateStatusOnOrderFulfill(String outletId, String status) {
		String taskAssigneeId = applicationModel.getVisitsModel().getActiveVisitData().getTaskAssignId();
		if (taskAssigneeId != null && taskAssigneeId.length() > 0) {
			String taskOutlet = getStringForBoundQuery("select outlet_id from " + TABLE_TASKS
					+ " where taskassignee_id=? AND tasktype='" + TYPE_ORDER_FULFILLMENT + "'", taskAssigneeId);
			if (taskOutlet.equals(outletId)) {
				applyUpdateToTask(taskAssigneeId, status, null, false);
			}
		}
		// The summary is recounted even when no task changed.
		updateSummary(outletId);
		notifyProgressUpdate(Api.GET_TASKS, OpStates.REFRESH_VIEW);
	}

	/**
	 * After the outlet form of an outlet was saved: each open outlet-form task of that outlet gets
	 * an update with statusId ("2" done, "6" incomplete), queued for sending.
	 */
	public void addUpdateStatusOnOutletEdit(String outletId, String statusId) {
		List<Task> tasks = readTasks("select * from " + TABLE_TASKS + " where outlet_id=? AND activityformtype='"
				+ TYPE_OUTLET_FORM + "' AND status_id in ('" + Task.TASK_NEW + "','" + Task.TASK_INCOMPLETE + "')",
				new String[] { String.valueOf(outletId) }, false);
		for (Task task : tasks) {
			String description = task.getSummary()
					+ (Task.TASK_INCOMPLETE.equals(statusId) ? " marked incomplete" : " done");
			Taskupdate update = newTaskUpdate(task, statusId, description);
			// Queued as a non-draft, so the next sendTaskUpdates posts it.
			insertTaskUpdate(update, false);
			applyUpdateToTask(task.getTaskassignee_id(), statusId, null, false);
		}
		notifyProgressUpdate(Api.GET_TASKS, OpStates.REFRESH_VIEW);
	}

	/**
	 * A new outlet was added from the visit's selected task, which had no outlet yet: the task is
	 * tied to the new outlet, which gets its summary.
	 */
	public void insertOnAddOutlet(String outletId) {
		if (outletId == null || outletId.length() == 0) {
			return;
		}
		Task task = applicationModel.getVisitsModel().getActiveVisitData().getSelectedTask();
		// Only a task without an outlet is tied to the new one.
		if (task != null && (task.getOutlet_id() == null || task.getOutlet_id().length() == 0)) {
			ContentValues values = new ContentValues();
			values.put("outlet_id", outletId);
			applicationModel.getDbHelper().update(TABLE_TASKS, values, "taskassignee_id=?",
					new String[] { String.valueOf(task.getTaskassignee_id()) });
			// Unsent updates follow the task; sent ones keep their outlet.
			applicationModel.getDbHelper().update(TABLE_TASK_UPDATES, values, "taskassignee_id=? AND done=0",
					new String[] { String.valueOf(task.getTaskassignee_id()) });
			task.setOutlet_id(outletId);
			mTasks = null;
		}
		updateSummary(outletId);
	}

	/**
	 * When the visit's order or sale is saved, the outlet's draft task updates are tied to its
	 * transaction and visit comment, and committed unless the visit itself is a draft.
	 */
	public void updateTaskUpdate(String txnId, boolean isDraft, String outletId, String comment) {
		String[] args = { String.valueOf(outletId) };
		ContentValues values = new ContentValues();
		values.put("transactionid", txnId);
		values.put("draft", isDraft ? "1" : "0");
		put(values, "visit_comment", comment);
		// This covers every draft update of the outlet, not only one task's.
		applicationModel.getDbHelper().update(TABLE_TASK_UPDATES, values, "outlet_id=? AND draft=1", args);
		// A draft visit leaves the tasks as drafts; only a final save clears them and recounts.
		if (!isDraft) {
			ContentValues taskValues = new ContentValues();
			taskValues.put("draft", 0);
			applicationModel.getDbHelper().update(TABLE_TASKS, taskValues, "outlet_id=? AND draft=1", args);
			updateSummary(outletId);
		}
	}

	/**
	 * The location found later for transaction txnId goes on its task updates.
	 */
	public void updateLocation(String txnId, String lat, String lon, String address) {
		ContentValues values = new ContentValues();
		put(values, "latitude", lat);
		put(values, "longitude", lon);
		put(values, "address", address);
		// Nothing is written when all three values are null.
		if (values.size() > 0) {
			applicationModel.getDbHelper().update(TABLE_TASK_UPDATES, values, "transactionid=?",
					new String[] { String.valueOf(txnId) });
		}
	}

	/**
	 * An outlet added offline under the transaction id txnId got its server id outletId: the
	 * tasks, their updates (which also take the outlet's location) and the summary move to it.
	 */
	public void updateTables(String txnId, String outletId, String lat, String lon, String address) {
		if (outletId == null || outletId.length() == 0) {
			return;
		}
		String[] args = { String.valueOf(txnId) };
		ContentValues values = new ContentValues();
		values.put("outlet_id", outletId);
		// Until this runs, rows of the offline outlet carry the transaction id as outlet_id. Every
		// such row moves here.
		applicationModel.getDbHelper().update(TABLE_TASKS, values, "outlet_id=?", args);

		ContentValues updateValues = new ContentValues();
		updateValues.put("outlet_id", outletId);
		put(updateValues, "latitude", lat);
		put(updateValues, "longitude", lon);
		put(updateValues, "address", address);
		applicationModel.getDbHelper().update(TABLE_TASK_UPDATES, updateValues, "outlet_id=?", args);

		// The summary under the temporary id is dropped and rebuilt under the server id.
		applicationModel.getDbHelper().delete(TABLE_TASK_SUMMARY, "outlet_id=?", args);
		updateSummary(outletId);
		mTasks = null;
	}

	// ------------------------------------------------------------------ new task

	/**
	 * Posts a new task (ADD_TASK); FALSE carries the server's or the network's message.
	 */
	public void sendData(Task task) {
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		addPart(reqEntity, "data[Task][task_id]", task.getId());
		addPart(reqEntity, "data[Task][summary]", task.getSummary());
		addPart(reqEntity, "data[Task][description]", task.getDescription());
		addPart(reqEntity, "data[Task][fordate]", task.getFordate());
		addPart(reqEntity, "data[Task][duedate]", task.getDuedate());
		addPart(reqEntity, "data[Task][status_id]", task.getStatus_id());
		addPart(reqEntity, "data[Task][assignedtouser_id]", task.getAssignedtouser_id());
		addPart(reqEntity, "data[Task][createdbyuser_id]", task.getCreatedbyuser_id());
		addPart(reqEntity, "data[Task][outlet_id]", task.getOutlet_id());
		addPart(reqEntity, "data[Task][activityformfield_id]", task.getActivityformfield_id());
		addPart(reqEntity, "data[Task][activityformtype]", task.getActivityformtype());

		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.POST);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(application.getDomainUrl() + DestinationApi.ADD_TASK);
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.ADD_TASK);
		apiContainer.setMultipartEntity(reqEntity);
		// Nothing is stored locally; an accepted task arrives with the next GET_TASKS download.
		if (application.checkNetwork()) {
			downloadData(apiContainer);
		} else {
			notifyProgressUpdate(Api.ADD_TASK, OpStates.OPERATION_RESULT_FALSE,
					"Please check your internet connection.");
		}
	}

	// ------------------------------------------------------------------ orders of tasks

	/**
	 * The pending orders of order-fulfilment tasks on that date ("All" for every date); null when
	 * there are none.
	 */
	public LinkedHashMap<String, OrderfulfillmentData> getOrdersForDate(String dateOrAll) {
		// Null until loadFromDb has run.
		return mOrdersHashmapDatewise.get(dateOrAll);
	}

	public LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>> getOrdersDatewise() {
		// The live map is returned, not a copy. loadFromDb refills the same object, so references
		// handed out stay current.
		return mOrdersHashmapDatewise;
	}

	/**
	 * Groups the stored, still pending orders that order-fulfilment tasks point at, by order date
	 * and under "All".
	 */
	private void populateOrders() {
		LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>> orders =
				new LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>>();
		Cursor c = applicationModel.getDbHelper().rawQuery("select * from TelvanoUnfulfilledOrders where id in"
				+ " (select tasktype_id from " + TABLE_TASKS + " where tasktype='" + TYPE_ORDER_FULFILLMENT + "')"
				+ " AND status!='fulfilled' AND status!='rejected' order by created", null);
		if (c != null) {
			while (c.moveToNext()) {
				OrderfulfillmentData ofd = new OrderfulfillmentData();
				String created = nonNull(str(c, "created"));
				ofd.setOrderDate(created);
				ofd.setOrderId(str(c, "id"));
				ofd.setOutletId(str(c, "outlet_id"));
				ofd.setOutletName(str(c, "outlet_name"));
				ofd.setAreaId(str(c, "area_id"));
				ofd.setOrderStateId(str(c, "orderstate_id"));
				ofd.setSampling(str(c, "is_sampling"));
				ofd.setWarehouseId(str(c, "warehouse_id"));
				// The date key is created up to its first space, which drops the time part.
				int space = created.indexOf(' ');
				String date = space < 0 ? created : created.substring(0, space);
				addOrder(orders, ALL, ofd);
				addOrder(orders, date, ofd);
			}
			c.close();
		}
		mOrdersHashmapDatewise.clear();
		mOrdersHashmapDatewise.putAll(orders);
	}

	private static void addOrder(LinkedHashMap<String, LinkedHashMap<String, OrderfulfillmentData>> orders,
			String date, OrderfulfillmentData ofd) {
		LinkedHashMap<String, OrderfulfillmentData> dateOrders = orders.get(date);
		if (dateOrders == null) {
			dateOrders = new LinkedHashMap<String, OrderfulfillmentData>();
			orders.put(date, dateOrders);
		}
		// A repeated order id replaces the entry and keeps its first position.
		dateOrders.put(ofd.getOrderId(), ofd);
	}

	/**
	 * Stores the order of an order-fulfilment task with its lines, as the unfulfilled-orders model
	 * does, unless that order is already stored.
	 */
	private void storeTaskOrder(SQLiteDatabase db, DOrder order) {
		if (order == null || order.getId() == null || order.getOutlet_id() == null) {
			return;
		}
		// count(*) comes back as text. "0" means the order is not stored yet, so stored orders are
		// never inserted twice.
		if (getStringForBoundQuery("select count(*) from TelvanoUnfulfilledOrders where id=?", order.getId()).equals("0")) {
			// A missing fordate falls back to created. A value without a time gets " 00:00:00" so
			// the lines carry a full timestamp.
			if (order.getFordate() == null) {
				order.setFordate(order.getCreated());
			}
			String created = nonNull(order.getFordate());
			if (created.indexOf(' ') < 0) {
				created = created + " 00:00:00";
			}
			// The helpers write to the db passed in, inside the caller's transaction.
			DatabaseUtils.InsertHelper orderInsert = new DatabaseUtils.InsertHelper(db, "TelvanoUnfulfilledOrders");
			DatabaseUtils.InsertHelper detailInsert = new DatabaseUtils.InsertHelper(db, "TelvanoUnfulfilledOrderDetails");
			try {
				orderInsert.prepareForInsert();
				applicationModel.getMyUnfulfilledOrdersModel().bindOrder(orderInsert, order);
				orderInsert.execute();
				if (order.getOrderdetail() != null) {
					for (POrderdetail detail : order.getOrderdetail()) {
						detailInsert.prepareForInsert();
						applicationModel.getLastOrderDetailsModel().bindOrderdetail(detailInsert, detail,
								order.getOutlet_id(), created, order.getIs_sampling(), order.getWarehouse_id());
						detailInsert.execute();
					}
				}
			} finally {
				orderInsert.close();
				detailInsert.close();
			}
		}
	}

	// ------------------------------------------------------------------ BaseModel pipeline

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		Api api = apiContainer.getApiEnum();
		if (api == Api.ADD_TASK || api == Api.ADD_TASK_UPDATE) {
			// A failed sub-operation is treated like no response.
			String response = apiContainer.getSubOpState() == SubOpState.TRUE ? apiContainer.getStringResponse() : null;
			Logg.i(TAG, api + " response: " + response);
			if (isAccepted(response) != null) {
				if (api == Api.ADD_TASK_UPDATE) {
					markTaskUpdateSent((Long) apiContainer.getReturnObject());
				} else {
					// The new task comes back with the next download.
					mTasks = null;
					// Stored tasks are now out of date, so the next getData downloads again.
					updateSyncStatus(mApiCommandHashMap.get(Api.GET_TASKS), SYNC_NOT_DONE);
				}
				// TRUE carries the server's reason, or the generic text when there is none.
				notifyProgressUpdate(api, OpStates.OPERATION_RESULT_TRUE, reasonOf(response));
			} else {
				notifyProgressUpdate(api, OpStates.OPERATION_RESULT_FALSE,
						response == null ? "Not getting response.\nPlease try again later." : reasonOf(response));
			}
			return;
		}

		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		if (subop == SubApiModelOp.HTTP) {
			if (subopst == SubOpState.TRUE && apiContainer.getStringResponse() != null) {
				// Trimmed once here; parsing sees the trimmed body.
				apiContainer.setStringResponse(apiContainer.getStringResponse().trim());
				callParseData(apiContainer);
			} else {
				mDownloading = false;
				notifyProgressUpdate(Api.GET_TASKS, OpStates.OPERATION_RESULT_FALSE, "Failed to get tasks");
			}
		} else if (subop == SubApiModelOp.PARSETODOM) {
			if (subopst == SubOpState.TRUE) {
				callDbStore(apiContainer);
			} else {
				mDownloading = false;
				// The server's own reason is shown when the body parsed but reported failure.
				String reason = mDownloadedTasks != null ? mDownloadedTasks.getReason() : null;
				notifyProgressUpdate(Api.GET_TASKS, OpStates.OPERATION_RESULT_FALSE,
						reason != null ? reason : "Failed to get tasks");
			}
		} else if (subop == SubApiModelOp.DB_STORAGE) {
			mDownloading = false;
			if (subopst == SubOpState.TRUE) {
				// Reloaded from the tables, so mTasks includes the reapplied local updates.
				loadFromDb();
				notifyProgressUpdate(Api.GET_TASKS, OpStates.OPERATION_RESULT_TRUE, "");
			} else {
				notifyProgressUpdate(Api.GET_TASKS, OpStates.OPERATION_RESULT_FALSE, "Failed to store tasks");
			}
		}
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		mDownloadedTasks = (TasksResponse) apiContainer.getGsonObject();
		// FAIL stops the pipeline before any table is touched.
		if (mDownloadedTasks != null && mDownloadedTasks.isResult()) {
			apiContainer.setSubOpState(SubOpState.TRUE);
		} else {
			apiContainer.setSubOpState(SubOpState.FAIL);
		}
	}

	/**
	 * Replaces the stored tasks, task master and summaries with the download; server updates are
	 * added as sent rows, and each task then takes the status of the latest update still waiting
	 * here. Task outlets go to the beat outlets, task orders to the unfulfilled orders.
	 */
	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
		TasksResponse response = mDownloadedTasks;
		SQLiteDatabase db = applicationModel.getDbHelper().getDatabase();
		if (response == null || db == null) {
			apiContainer.setSubOpState(SubOpState.FAIL);
			return;
		}
		if (response.getOutlets() != null) {
			// Outlets of the tasks that are not among the beat outlets yet, so the lists can name them.
			List<DOutletsItem> newOutlets = new ArrayList<DOutletsItem>();
			for (DOutletsItem outlet : response.getOutlets()) {
				if (outlet.getOutlet() != null && getStringForBoundQuery("select count(*) from TelvanoBeatWiseOutlets"
						+ " where outlet_id=?", String.valueOf(outlet.getOutlet().getId())).equals("0")) {
					newOutlets.add(outlet);
				}
			}
			if (!newOutlets.isEmpty()) {
				applicationModel.getBeatWiseOutletModel().inserttodb(newOutlets, "", "", false, true);
			}
		}
		// The outlets above are written outside this transaction, so they stay even if storing the
		// tasks fails.
		db.beginTransaction();
		try {
			// Task updates are not cleared, so rows waiting to be sent survive the download.
			db.delete(TABLE_TASKS, null, null);
			db.delete(TABLE_TASK_MASTER, null, null);
			db.delete(TABLE_TASK_SUMMARY, null, null);
			if (response.getTasks() != null) {
				for (Task task : response.getTasks()) {
					db.insert(TABLE_TASKS, null, taskValues(task));
					if (task.getTaskupdate() != null) {
						for (Taskupdate update : task.getTaskupdate()) {
							db.insert(TABLE_TASK_UPDATES, null, serverUpdateValues(task, update));
						}
					}
					if (TYPE_ORDER_FULFILLMENT.equalsIgnoreCase(task.getTasktype())) {
						storeTaskOrder(db, task.getOrders());
					}
				}
			}
			if (response.getTaskmaster() != null) {
				for (Task task : response.getTaskmaster()) {
					db.insert(TABLE_TASK_MASTER, null, taskValues(task));
				}
			}
			// Without this, endTransaction rolls back every delete and insert above.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Runs after the commit so local changes override the downloaded status. Each call also
		// refreshes a summary and clears mTasks.
		reapplyPendingUpdates();
		List<String> outlets = readStrings("select distinct outlet_id from " + TABLE_TASKS, null);
		// Summaries were deleted with the tasks; every outlet that still has a task gets one
		// again.
		for (String outletId : outlets) {
			updateSummary(outletId);
		}
		// Once this is released, a later failure falls back to a generic reason.
		mDownloadedTasks = null;
		apiContainer.setSubOpState(SubOpState.TRUE);
	}

	private ContentValues taskValues(Task task) {
		ContentValues values = new ContentValues();
		String[] fields = { task.getId(), task.getSummary(), task.getDescription(), task.getFordate(),
				task.getHaspictures(), task.getAssignedtouser_id(), task.getCreatedbyuser_id(), task.getStatus_id(),
				task.getOutlet_id(), task.getCreated(), task.getModified(), task.getActivityformfield_id(),
				task.getCreatedbyuser(), task.getAssignedtouser(), task.getTaskassignee_id(), task.getDuedate(),
				task.getActivityformtype(), task.getTasktype(), task.getTasktype_id(), task.getColor() };
		// TASK_COLUMNS and fields must keep the same order and length: value i goes into column i.
		for (int i = 0; i < TASK_COLUMNS.length; i++) {
			put(values, TASK_COLUMNS[i], fields[i]);
		}
		values.put("is_active", 1);
		// completed and display_sequence are derived here, not taken from the server.
		values.put("completed", Task.TASK_COMPLETED.equals(task.getStatus_id()) ? 1 : 0);
		values.put("display_sequence", displaySequence(task.getStatus_id(), task.getDuedate()));
		return values;
	}

	private ContentValues serverUpdateValues(Task task, Taskupdate update) {
		ContentValues values = new ContentValues();
		put(values, "id", update.getId());
		// An update without its own assignment id takes the task's.
		put(values, "taskassignee_id", update.getTaskassignee_id() != null ? update.getTaskassignee_id() : task.getTaskassignee_id());
		put(values, "description", update.getDescription());
		put(values, "fordate", update.getFordate());
		put(values, "duedate", update.getDuedate());
		put(values, "assignedtouser_id", update.getAssignedtouser_id());
		put(values, "updatedbyuser_id", update.getUpdatedbyuser_id());
		put(values, "status_id", update.getStatus_id());
		// An empty outlet id on the update falls back to the task's.
		put(values, "outlet_id", update.getOutlet_id().length() > 0 ? update.getOutlet_id() : task.getOutlet_id());
		put(values, "created", update.getCreated());
		put(values, "modified", update.getModified());
		put(values, "assignedtouser", update.getAssignedtouser());
		put(values, "updatedbyuser", update.getUpdatedbyuser());
		put(values, "activityformfield_id", update.getActivityformfield_id());
		values.put("is_active", 1);
		// Server updates are stored as already sent, so sendTaskUpdates never posts them back.
		values.put("done", "1");
		values.put("draft", "0");
		return values;
	}

	/**
	 * Local updates not yet sent (or still drafts) are newer than the download: their status and
	 * due date stay on the task.
	 */
	private void reapplyPendingUpdates() {
		Cursor c = applicationModel.getDbHelper().rawQuery("select taskassignee_id, status_id, duedate, draft from "
				+ TABLE_TASK_UPDATES + " where done=0 order by _id", null);
		if (c != null) {
			while (c.moveToNext()) {
				// A null due date keeps the downloaded one.
				applyUpdateToTask(c.getString(0), c.getString(1), c.getString(2), "1".equals(c.getString(3)));
			}
			c.close();
		}
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return apiContainer;
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return apiContainer;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return apiContainer;
	}

	@Override
	public void notifyProgressUpdate(OpStates opState) {
		application.SendMajorUpdateIntent(Api.GET_TASKS, opState, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opState, Object object) {
		// The object must be a String or null.
		application.SendMajorUpdateIntent(Api.GET_TASKS, opState, (String) object);
	}

	private void notifyProgressUpdate(Api api, OpStates opState) {
		// 0 stands in when there is no message.
		application.SendMajorUpdateIntent(api, opState, 0);
	}

	private void notifyProgressUpdate(Api api, OpStates opState, String message) {
		application.SendMajorUpdateIntent(api, opState, message);
	}
}
