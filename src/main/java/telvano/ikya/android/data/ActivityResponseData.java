/*
 * Holds three string ids that tie a response to an activity, its form data record and one form
 * field, each with plain accessors.
 */
package telvano.ikya.android.data;

public class ActivityResponseData {

	private String activityformfield_id;
	private String activity_id;
	private String activityformdata_id;

	/**
	 * getId and setId read and write activityformfield_id; the class has no separate id field.
	 */
	public String getId() {
		return activityformfield_id;
	}

	public void setId(String id) {
		this.activityformfield_id = id;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivityformdata_id() {
		return activityformdata_id;
	}

	public void setActivityformdata_id(String activityformdata_id) {
		this.activityformdata_id = activityformdata_id;
	}
}
