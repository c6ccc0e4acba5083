package telvano.ikya.android.data;

/**
 * An asset the outlet already has, recorded during the visit. Built by the app, not parsed.
 */
public class AssetExistingData {

	private String activityFormFieldId;
	private String assetId;
	private String assetName;
	private String assetOrderStateId;
	/**
	 * color, comment and expectedDeliveryTime start as "" and have no setters, so their getters
	 * never return null.
	 */
	private String color = "";
	private String comment = "";
	private String expectedDeliveryTime = "";
	/**
	 * fordate and assetOrderStateId can be set but are never read by a getter of this class.
	 */
	private String fordate;
	/**
	 * qty and srNo are text and stay null until their setters run.
	 */
	private String qty;
	private String srNo;

	public String getActivityFormFieldId() {
		return activityFormFieldId;
	}

	public void setActivityFormFieldId(String activityFormFieldId) {
		this.activityFormFieldId = activityFormFieldId;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public void setAssetOrderStateId(String assetOrderStateId) {
		this.assetOrderStateId = assetOrderStateId;
	}

	public String getColor() {
		return color;
	}

	public String getComment() {
		return comment;
	}

	public String getExpectedDeliveryTime() {
		return expectedDeliveryTime;
	}

	public void setFordate(String fordate) {
		this.fordate = fordate;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getSrNo() {
		return srNo;
	}

	public void setSrNo(String srNo) {
		this.srNo = srNo;
	}
}
