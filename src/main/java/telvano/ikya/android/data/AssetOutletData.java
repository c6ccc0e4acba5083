/*
 * Holds one asset's details at an outlet, the form field id it is linked to, and a checked flag
 * for selection. Most string getters turn a null field into an empty string, so callers can
 * compare or concatenate without null checks.
 */
package telvano.ikya.android.data;

public class AssetOutletData {

	private String outletId;
	private String assetId;
	private String assetName;
	private String assetColor;
	private String assetsno;
	private String assetComment;
	private String assetDetailId;

	private String activityformfield_id;
	/**
	 * Defaults to false and is independent of the string fields.
	 */
	private boolean isChecked;

	public void setAssetDetailId(String assetDetailId) {
		this.assetDetailId = assetDetailId;
	}

	/**
	 * Returned as stored, so this is the one string getter that can yield null.
	 */
	public String getAssetDetailId() {
		return assetDetailId;
	}

	public String getActivityFormFieldId() {
		return activityformfield_id==null?"":activityformfield_id;
	}

	public void setActivityFormFieldId(String activityFormFieldId) {
		this.activityformfield_id = activityFormFieldId;
	}

	public String getOutletId() {
		return outletId==null?"":outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public String getAssetId() {
		return assetId==null?"":assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	/**
	 * A null name reads as "NA" rather than empty, unlike the other string getters.
	 */
	public String getAssetName() {
		return assetName==null?"NA":assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public String getAssetColor() {
		return assetColor==null?"":assetColor;
	}

	public void setAssetColor(String assetColor) {
		this.assetColor = assetColor;
	}

	public String getAssetsno() {
		return assetsno==null?"":assetsno;
	}

	public void setAssetsno(String assetsno) {
		this.assetsno = assetsno;
	}

	public String getAssetComment() {
		return assetComment==null?"":assetComment;
	}

	public void setAssetComment(String assetComment) {
		this.assetComment = assetComment;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
