/*
 * Holds one update to a task: ids for the update, its task, form field, outlet and assignee, plus
 * summary, description, status, dates, user names and ids, a picture flag and a comment, and a
 * transaction id and draft flag. Only getOutlet_id does more than read or write its field,
 * returning "" in place of null.
 */
package telvano.ikya.android.data;

public class Taskupdate {

	/**
	 * The transaction id and draft flag use the m prefix and camelCase accessors, while the other
	 * fields keep snake_case names such as task_id with matching accessors.
	 */
	private String mTransactionId;

	/**
	 * _id and id are separate fields, read through get_id and getId; setting one leaves the other
	 * unchanged.
	 */
	private String _id;
	private String id;
	private String activityformfield_id;
	/**
	 * Links this update to a Task by id; the link is only a string and is not resolved here.
	 */
	private String task_id;
	private String summary;
	private String description;
	private String fordate;
	private String status_id;
	private String created;
	private String modified;
	private String assignedtouser;
	private String updatedbyuser;
	private String assignedtouser_id;
	private String updatedbyuser_id;
	private String outlet_id;
	private String taskassignee_id;
	/**
	 * Kept as a String, not a boolean, so callers must compare its text.
	 */
	private String haspictures;
	private String duedate;
	private String comment;

	/**
	 * Defaults to false until setDraft(true) is called.
	 */
	private boolean mDraft;

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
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

	public String getUpdatedbyuser() {
		return updatedbyuser;
	}

	public void setUpdatedbyuser(String updatedbyuser) {
		this.updatedbyuser = updatedbyuser;
	}

	public String getAssignedtouser_id() {
		return assignedtouser_id;
	}

	public void setAssignedtouser_id(String assignedtouser_id) {
		this.assignedtouser_id = assignedtouser_id;
	}

	public String getUpdatedbyuser_id() {
		return updatedbyuser_id;
	}

	public void setUpdatedbyuser_id(String updatedbyuser_id) {
		this.updatedbyuser_id = updatedbyuser_id;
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

	public String getOutlet_id() {
		// Callers can call length() or equals on the result without a null check, unlike the other
		// String getters here, which return null for an unset field.
		return outlet_id == null ? "" : outlet_id;
	}

	public void setOutlet_id(String outlet_id) {
		this.outlet_id = outlet_id;
	}

	public String getTaskassignee_id() {
		return taskassignee_id;
	}

	public void setTaskassignee_id(String taskassignee_id) {
		this.taskassignee_id = taskassignee_id;
	}

	public String getTransactionId() {
		return mTransactionId;
	}

	public void setTransactionId(String transactionId) {
		this.mTransactionId = transactionId;
	}

	public boolean isDraft() {
		return mDraft;
	}

	public void setDraft(boolean draft) {
		this.mDraft = draft;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getActivityformfield_id() {
		return activityformfield_id;
	}

	public void setActivityformfield_id(String activityformfield_id) {
		this.activityformfield_id = activityformfield_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
