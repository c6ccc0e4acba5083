/*
 * Holds a form-field id, a type and a reason, the last two each as both a name and an id, all
 * stored as strings and returned unchanged.
 */
package telvano.ikya.android.data;

public class PAssetAuditForm {

	private String activityformfield_id;
	private String type;
	private String type_id;
	private String reason;
	private String reason_id;

	public String getActivityformfield_id() {
		return activityformfield_id;
	}

	public void setActivityformfield_id(String activityformfield_id) {
		this.activityformfield_id = activityformfield_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeId() {
		return type_id;
	}

	public void setTypeId(String typeId) {
		type_id = typeId;
	}

	public String getReasonId() {
		return reason_id;
	}

	public void setReasonId(String reasonId) {
		reason_id = reasonId;
	}

	/**
	 * Reads the field named reason, even though this accessor pair is called ReasonName.
	 */
	public String getReasonName() {
		return reason;
	}

	public void setReasonName(String reasonName) {
		reason = reasonName;
	}

}
