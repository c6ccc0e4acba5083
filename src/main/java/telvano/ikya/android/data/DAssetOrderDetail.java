/*
 * Pairs a PAssetorderdetail with a PAssetorderstate; both are stored and returned unchanged, and
 * either reads as null until set.
 */
package telvano.ikya.android.data;

public class DAssetOrderDetail {

	private PAssetorderdetail Assetorderdetail;
	private PAssetorderstate Assetorderstate;
	public PAssetorderdetail getAssetorderdetail() {
		return Assetorderdetail;
	}
	public void setAssetorderdetail(PAssetorderdetail assetorderdetail) {
		Assetorderdetail = assetorderdetail;
	}
	public PAssetorderstate getAssetorderstate() {
		return Assetorderstate;
	}
	public void setAssetorderstate(PAssetorderstate assetorderstate) {
		Assetorderstate = assetorderstate;
	}
	
}
