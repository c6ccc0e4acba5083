/*
 * Pairs a form-field id with a type string; both are stored and returned unchanged and stay null
 * until set.
 */
package telvano.ikya.android.data;

public class PActivityformfieldtype {
	private String activityformfield_id;
    private String type;
    public String getActivityformfield_id() {
        return activityformfield_id;
    }
    public String getType() {
        return type;
    }
    public void setActivityformfield_id(String activityformfield_id) {
        this.activityformfield_id = activityformfield_id;
    }
    public void setType(String type) {
        this.type = type;
    }

}
