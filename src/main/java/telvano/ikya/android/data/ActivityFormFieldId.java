/*
 * Holds one activity form field id string behind a plain getter and setter.
 */
package telvano.ikya.android.data;

public class ActivityFormFieldId {

	private String activityformfield_id;

	public String getActivityformfield_id() {
		return activityformfield_id;
	}

	public void setActivityformfield_id(String activityformfield_id) {
		this.activityformfield_id = activityformfield_id;
	}
}
