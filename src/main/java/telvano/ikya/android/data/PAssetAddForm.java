/*
 * Holds a form-field id and a type string, each null by default and returned exactly as set, in
 * the same shape as PActivityformfieldtype.
 */
package telvano.ikya.android.data;

public class PAssetAddForm {

	private String activityformfield_id;
	private String type;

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

}
