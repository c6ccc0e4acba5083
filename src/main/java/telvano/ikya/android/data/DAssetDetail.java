/*
 * Groups four related parts under one asset detail record: a field id, form data, a PAsset and a
 * PAssetDetail. Each part is read and written through its own accessor with no defaults or checks,
 * so any part that has not been set reads as null.
 */
package telvano.ikya.android.data;

public class DAssetDetail {

	private ActivityFormFieldId activityformfield_id;
	
	private ActivityFormData Activityformdata;
	
	private PAsset Asset;
	
	
	private PAssetDetail Assetdetail;
	
	

	public ActivityFormData getActivityFormData() {
		return Activityformdata;
	}

	public void setActivityformfield_id(ActivityFormFieldId activityformfield_id) {
		this.activityformfield_id = activityformfield_id;
	}

	public ActivityFormFieldId getActivityformfield_id() {
		return activityformfield_id;
	}

	public void setActivityFormData(ActivityFormData Activityformdata) {
		this.Activityformdata = Activityformdata;
	}

	public PAssetDetail getAssetdetail() {
		return Assetdetail;
	}

	public void setAssetdetail(PAssetDetail assetdetail) {
		Assetdetail = assetdetail;
	}

	public PAsset getAsset() {
		return Asset;
	}

	public void setAsset(PAsset asset) {
		Asset = asset;
	}
	
}
